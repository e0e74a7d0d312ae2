// Stand-in for the Vivo ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.vivo.ad.nativead;

public interface NativeResponse {
}
