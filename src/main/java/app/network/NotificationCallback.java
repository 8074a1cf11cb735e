/*
 * Records under the "NotificationAuth" preference, through the context in
 * LocaleActivity.activeInstance, whether an authenticated notification request returned 2xx; a
 * transport failure writes nothing and keeps the earlier value.
 */
package app.network;

import app.locale.LocaleActivity;
import app.common.PrefsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

public class NotificationCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            PrefsStore.getInstance(LocaleActivity.activeInstance).saveBoolean("NotificationAuth", true);
        } else {
            PrefsStore.getInstance(LocaleActivity.activeInstance).saveBoolean("NotificationAuth", false);
        }
    }

    /**
     * The ShopApi argument is neither stored nor used.
     */
    public NotificationCallback(ShopApi api) {
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
