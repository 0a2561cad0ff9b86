/*
 * Checks two toast paths. ToastUtils must put the given string into the custom layout's toast_text
 * view with short duration. The crash handler TpApplication installs on create must toast the
 * exception's message, then pass the same throwable to the handler that was the default before it.
 */
package com.galvonor.ai.journey;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import com.galvonor.ai.journey.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J17: the custom toast view, and the crash toast TpApplication installs. */
public class ToastTest extends AppHarness {

    @Test
    public void toastShowsItsTextInTheCustomView() {
        ToastUtils.showShortToast(context, R.string.code_empty);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(context.getString(R.string.code_empty),
                ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void uncaughtExceptionShowsItsMessageThenGoesToTheSystemHandler() {
        List<Throwable> handedOn = new ArrayList<>();
        // Takes the system handler's place so the test sees what is handed on; it must be set
        // before onCreate so the app's handler takes it up as the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        // installed over the system's handler, as at a device's start
        ((TpApplication) context).onCreate();
        IllegalStateException boom = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals("[应用发生错误: boom]", app.newToasts().toString());
        assertEquals(Collections.singletonList(boom), handedOn);
    }
}
