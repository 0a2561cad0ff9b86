package com.galvonor.ai.journey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonor.ai.journey.api.RetrofitClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric the way Android would: starts the launcher activity, follows every
 * activity the app starts or finishes, waits for its HTTP calls, and taps, types and reads screens.
 * Used by the tests and by AppLauncher (the README's start).
 */
public class AppDriver {
    static {
        // The VM name Android reports: Retrofit then delivers callbacks on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents without a component (dial, mail, browser): no such app runs here. */
    public final List<Intent> externalIntents = new ArrayList<>();
    private int toastsShown = 0;

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the manifest's launcher intent, as the home screen does. */
    public Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return start(intent);
    }

    /** Starts one activity of the app, as another screen or app would. */
    public Activity start(Intent intent) {
        open(intent);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public boolean isOpen(Class<? extends Activity> cls) {
        return top() != null && top().getClass() == cls;
    }

    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            externalIntents.add(intent);
            return;
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c == previous) c.stop();
                c.destroy();
            }
            stack.clear();
            previous = null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (previous != null) {
            previous.stop();
        }
    }

    /** Opens what the app started, closes what it finished. */
    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                c.pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            } else {
                c.destroy();
            }
            changed = true;
        }
        return changed;
    }

    /** Runs the main looper until the app's HTTP calls have answered and nothing else moves. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            quiet = changed || runningCalls() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets time pass on the main looper (timers, animations, delayed posts). */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The HTTP client RetrofitClient built, signing interceptor included. */
    public static OkHttpClient httpClient() {
        try {
            Field field = RetrofitClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(RetrofitClient.getInstance());
            return retrofit == null ? null : (OkHttpClient) retrofit.callFactory();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int runningCalls() {
        return httpClient() == null ? 0 : httpClient().dispatcher().runningCallsCount();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(0, dialog.getWindow().getDecorView());
        }
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() & 0xff000000) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static void collect(View v, List<View> out, boolean onScreen) {
        // views scrolled off screen (pager pages, the end of a long page) are left out when onScreen;
        // a WebView has no size under Robolectric
        if (!v.isShown() || onScreen && !(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect())) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, onScreen);
        }
    }

    private List<View> shownViews(boolean onScreen) {
        List<View> views = new ArrayList<>();
        for (View root : roots()) collect(root, views, onScreen);
        return views;
    }

    private static boolean matches(View v, String target) {
        return target.equals(idName(v)) || v instanceof TextView && target.equals(((TextView) v).getText().toString());
    }

    /** The shown view with this id name or text (topmost window first), scrolled into sight; or null. */
    public View find(String target) {
        for (View v : shownViews(true)) {
            if (matches(v, target)) return v;
        }
        for (View v : shownViews(false)) {
            if (matches(v, target)) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                return v;
            }
        }
        return null;
    }

    public <T extends View> T view(String target) {
        View v = find(target);
        if (v == null) throw new AssertionError("no shown view " + target + "\n" + screen());
        @SuppressWarnings("unchecked") T t = (T) v;
        return t;
    }

    /** Taps a view by id name or text, or the link in a text that reads exactly target. */
    public void tap(String target) {
        View v = find(target);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v != null) {
            if (!v.isEnabled()) throw new AssertionError(target + " is disabled");
            v.performClick();
        } else {
            tapLink(target);
        }
        settle();
    }

    private void tapLink(String target) {
        for (View v : shownViews(true)) {
            if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) continue;
            Spanned text = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(target)) {
                    span.onClick(v);
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap: " + target + "\n" + screen());
    }

    public void type(String target, String text) {
        EditText edit = view(target);
        edit.setText(text);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            View view = toasts.get(toastsShown).getView();
            TextView text = view == null ? null : view.findViewById(R.id.toast_text);
            texts.add(text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString());
        }
        return texts;
    }

    /** The top activity and what it shows: dialogs first, views by id and text, new toasts. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        for (View v : shownViews(true)) {
            String line = null;
            if (v instanceof WebView) {
                String html = shadowOf((WebView) v).getLastLoadDataWithBaseURL() == null ? ""
                        : shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
                line = html.replaceAll("(?s)<(script|style).*?</\\1>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
            } else if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
                line = "(" + ((EditText) v).getHint() + ")";
            } else if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v instanceof CompoundButton)) {
                line = ((TextView) v).getText().toString().replace('\n', ' ');
                if (v instanceof CompoundButton) line = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + line;
                if (!v.isEnabled()) line += " (disabled)";
            } else if (v instanceof ImageView && v.isClickable()) {
                line = "<image>";
            }
            if (line != null) sb.append("  ").append(idName(v) == null ? "" : idName(v) + ": ").append(line).append('\n');
        }
        for (String toast : newToasts()) sb.append("  toast: ").append(toast).append('\n');
        for (Intent intent : externalIntents) sb.append("  outside the app: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
        externalIntents.clear();
        return sb.toString();
    }
}
