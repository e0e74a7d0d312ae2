/*
 * Declares a parameter-only annotation, kept at runtime for reflective reads, that carries a
 * single boolean switch.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.PARAMETER})
public @interface ParamFlag {
    // Without an explicit value, a bare @ParamFlag reads false.
    public boolean enabled() default false;
}
