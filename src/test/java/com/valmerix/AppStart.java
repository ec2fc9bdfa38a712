/*
 * Runs the whole app without a device. main stores its arguments in a system property and runs
 * this class as a JUnit test under Robolectric. The start test launches the local ApiServer, signs
 * in, opens one user's profile and one course's chapter-wise tests, and prints the text each
 * screen shows. Each wait drives the main looper until a condition on the view model or the store
 * holds. ChapterWiseTestsTest reuses the static helpers.
 */
package com.valmerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerix.armycadetcollege.R;
import com.valmerix.datamodels.Course;
import com.valmerix.stubs.ApiServer;
import com.valmerix.ui.activities.ChapterWiseTestsActivity;
import com.valmerix.ui.activities.NewCompProfileActivity;
import com.valmerix.viewmodels.CommonViewModel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app under Robolectric, its Android host here, against the API server
 * stand-in, signed in with a token of its data file, and prints what the screens show.
 * mvn -q test-compile exec:java -Dexec.args="USER_ID COURSE_ID [TOKEN]"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnit creates the test instance itself, so the arguments travel through a system
        // property, joined with spaces here and split again in start.
        System.setProperty("start.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit status 0 means every test passed and 1 that at least one failed; each failure's
        // stack trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        String[] args = System.getProperty("start.args").split(" ");
        ApiServer server = startServer();
        // args[0] is the user id and args[1] the course id; an optional args[2] replaces the
        // default token.
        signIn(args.length > 2 ? args[2] : "token-vikram");
        NewCompProfileActivity profile = open(NewCompProfileActivity.class, "PeopleUserId", args[0]);
        CommonViewModel model = profile.getCommonViewModel();
        waitFor(() -> model.getUserInfo().getValue() != null && model.getCommonCounts().getValue() != null
                && model.getTeacherUploadedData().getValue() != null);
        System.out.println("Profile of user " + args[0] + ":\n" + shown(profile.findViewById(android.R.id.content)));
        Object before = model.getFollowUnFollow().getValue();
        profile.findViewById(R.id.profile_follow).performClick();
        // The values are compared by reference: each request stores a new Result object, so a
        // reply equal to the old one still ends the wait.
        waitFor(() -> model.getFollowUnFollow().getValue() != before);
        System.out.println("After a click on follow:\n" + shown(profile.findViewById(android.R.id.content)));
        Activity chapters = openCourse(args[1]);
        System.out.println("Chapter-wise tests of course " + args[1] + ":\n" + shown(chapters.findViewById(android.R.id.content)));
        server.stop();
    }

    /** Starts the API server stand-in with its data file and points the app's setting at it. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = new ApiServer("stubs/api-data.json");
        // This is set before any screen opens, so the first getService call builds its client for
        // this server's address.
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    /** Keeps the token where sign-in would; null signs out. */
    public static void signIn(String token) {
        // commit writes synchronously, so a UserCacheManager created afterwards reads the token at
        // once; a null value removes the key.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    public static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the chapter-wise tests of a course and waits until its reply is stored or an error shown. */
    public static ChapterWiseTestsActivity openCourse(String courseId) {
        String before = storedDate(courseId);
        ChapterWiseTestsActivity activity = open(ChapterWiseTestsActivity.class, "courseId", courseId);
        // Example: with no row before, the wait ends once the reply's row exists with a date; with
        // a row, it ends once the date differs; a failed request ends it through the error text.
        waitFor(() -> text(activity, R.id.chapter_error).length() > 0 || !Objects.equals(before, storedDate(courseId)));
        return activity;
    }

    public static String storedDate(String courseId) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.withAppendedPath(Course.CONTENT_URI, courseId), null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("course_date")) : null;
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Retrofit callbacks are posted to the main looper, so idling it runs them; the 10 ms
            // park gives the network threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }

    private static String shown(View view) {
        // Button extends TextView, so button labels are included; other leaf views add nothing,
        // and groups are walked depth first in child order.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
