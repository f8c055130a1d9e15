/*
 * Runtime field annotation marked as a rule, holding a long value that every use must give and an
 * optional message.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Long value rule with a message.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaRule
public @interface LongMessage {
  String message() default "";

  long value();
}
