package app.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.activity.UserProfileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers on the screen side: the main screen as the app starts it (drawer, search dialog,
 * container), a user's profile screen, the feed's page on screen, the rows of lists, the looper run.
 */
public final class MainScreen {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Taps an item of the drawer. */
    public void open(int navItem) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        idle();
    }

    /** Searches through the drawer's search dialog. */
    public void search(String words) {
        open(R.id.nav_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(words);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Puts a screen into the container the way the drawer does. */
    public <T extends Fragment> T show(T fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main, fragment).commit();
        idle();
        return fragment;
    }

    /** The screen on top in the container. */
    public Fragment top() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    /** The row of a list, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource an image view shows. */
    public static int icon(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Like TestServer.await, but the main looper's clock moves on 50 ms a round (delayed tasks run). */
    public static void await(BooleanSupplier condition) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** UserProfileActivity for the user, started with the extra UserDetailsSheet gives it. */
    public static UserProfileActivity profile(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    /** The resumed video page of the home feed in MainActivity, or null. */
    static VideoPageFragment resumedPage(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
        Fragment home = main == null ? null : main.getChildFragmentManager().findFragmentById(R.id.frameLayout_home_main);
        if (home == null) return null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoPageFragment && f.isResumed()) return (VideoPageFragment) f;
        }
        return null;
    }
}
