// Stand-in for the Vivo ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.vivo.mobilead.unified.base.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface NonNull {
}
