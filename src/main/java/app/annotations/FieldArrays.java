/*
 * Runtime field annotation marked as a rule. Its message, string array and int array all have
 * defaults, so none has to be given.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field arrays rule.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaRule
public @interface FieldArrays {
  String message() default "";

  String[] strArr() default {};

  int[] intArr() default {};
}
