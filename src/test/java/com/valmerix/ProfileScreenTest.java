/*
 * Checks the profile activity under Robolectric, with a local HTTP server started before each test
 * and stopped after it. Each test may set a sign-in token first, then opens the activity for a
 * user id and waits until its view model holds user info, counts and uploads. It then reads view
 * texts, or clicks the follow button and waits for the follow state to change before asserting.
 */
package com.valmerix;

import static com.valmerix.AppStart.signIn;
import static com.valmerix.AppStart.text;
import static com.valmerix.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmerix.armycadetcollege.R;
import com.valmerix.stubs.ApiServer;
import com.valmerix.ui.activities.NewCompProfileActivity;
import com.valmerix.viewmodels.CommonViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile screen against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
    /**
     * Set in startServer before every test and stopped in stopServer after it.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The user id goes to the activity as the "PeopleUserId" extra. Reading text before all three
     * view-model values are non-null would race the loads.
     */
    private NewCompProfileActivity open(String userId) {
        NewCompProfileActivity activity = AppStart.open(NewCompProfileActivity.class, "PeopleUserId", userId);
        CommonViewModel model = activity.getCommonViewModel();
        waitFor(() -> model.getUserInfo().getValue() != null && model.getCommonCounts().getValue() != null
                && model.getTeacherUploadedData().getValue() != null);
        return activity;
    }

    private void clickFollow(NewCompProfileActivity activity) {
        // The value is captured before the click so that the wait below cannot pass on the old
        // value.
        Object before = activity.getCommonViewModel().getFollowUnFollow().getValue();
        activity.findViewById(R.id.profile_follow).performClick();
        // This compares references rather than contents, so any newly posted value ends the wait,
        // even one equal to the old.
        waitFor(() -> activity.getCommonViewModel().getFollowUnFollow().getValue() != before);
    }

    @Test
    public void showsUserInfo() {
        signIn("token-vikram");
        NewCompProfileActivity activity = open("101");
        assertEquals("Asha Rao", text(activity, R.id.profile_name));
        assertEquals("Physics instructor", text(activity, R.id.profile_details));
        assertEquals("Unfollow", text(activity, R.id.profile_follow));
    }

    @Test
    public void showsCounts() {
        NewCompProfileActivity activity = open("101");
        // The counts render as one line joined by " · ", in the order followers, following,
        // uploads.
        assertEquals("2 followers · 1 following · 2 uploads", text(activity, R.id.profile_counts));
    }

    @Test
    public void showsUploadedData() {
        NewCompProfileActivity activity = open("101");
        assertEquals("Kinematics notes\nLaws of motion quiz", text(activity, R.id.profile_uploads));
    }

    @Test
    public void followThenUnfollow() {
        signIn("token-meera");
        NewCompProfileActivity activity = open("102");
        assertEquals("Follow", text(activity, R.id.profile_follow));
        clickFollow(activity);
        assertEquals("Unfollow", text(activity, R.id.profile_follow));
        clickFollow(activity);
        assertEquals("Follow", text(activity, R.id.profile_follow));
        assertEquals("", text(activity, R.id.profile_error));
    }

    @Test
    public void unknownUserAndFollowWithoutTokenShowErrors() {
        NewCompProfileActivity unknown = open("999");
        assertTrue(text(unknown, R.id.profile_error).contains("404"));
        assertEquals("", text(unknown, R.id.profile_name));
        // The token is cleared before opening the second activity, so the follow request goes out
        // unsigned; the button must then keep "Follow".
        signIn(null);
        NewCompProfileActivity activity = open("101");
        clickFollow(activity);
        assertTrue(text(activity, R.id.profile_error).contains("401"));
        assertEquals("Follow", text(activity, R.id.profile_follow));
    }
}
