// Stand-in for the push SDK: marker interface the app's push receiver and FCM service implement.
package com.pms.sdk;

public interface IPMSConsts {
}
