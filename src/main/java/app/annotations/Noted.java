/*
 * Runtime field annotation marked as a rule, with a message that has a default and so may be left
 * out.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Noted rule.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaRule
public @interface Noted {
  String message() default "";
}
