// Stand-in for the kit library's dependency annotation (not served): the kit classes a kit depends on.
package d.a.a.a.p.c;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface e_2 {

    Class<?>[] value();
}
