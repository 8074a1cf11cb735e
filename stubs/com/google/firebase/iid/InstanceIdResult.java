// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
