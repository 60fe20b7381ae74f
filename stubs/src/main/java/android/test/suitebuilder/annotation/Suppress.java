// Stand-in for the legacy android.test.suitebuilder.annotation.Suppress (android.test.base; not in
// android-all and not served), written from the app's callers: an annotation with no members.
package android.test.suitebuilder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Suppress {
}
