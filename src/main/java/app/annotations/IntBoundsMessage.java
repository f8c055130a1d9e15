package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Int bounds rule with a message.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaRule
public @interface IntBoundsMessage {
  /** Maximum of the bounds. */
  int max() default Integer.MAX_VALUE;

  // Unlike IntBounds, every element here has a default, so the rule may be applied with no
  // arguments.
  String message() default "";

  /** Minimum of the bounds. */
  int min() default 0;
}
