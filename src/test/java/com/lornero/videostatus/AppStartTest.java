/*
 * Starts the app from the launch intent the package manager resolves and checks that it is
 * WelcomeActivity. It then walks the decor view and collects the text of every visible non-empty
 * TextView. It writes the rendered screen to a PNG and expects the welcome title and the skip
 * label among the texts. Native graphics mode lets draw() paint real pixels into the bitmap.
 */
package com.lornero.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornero.videostatus.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a launcher does (the manifest's MAIN/LAUNCHER activity) in Robolectric, prints the
 * texts on its first screen and writes a picture of it to target/app-start.png. The README's start command
 * runs this against a stub server that is already running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    static {
        // Starts the stub server before the app's classes read its address.
        TestServer.ensureStarted();
    }

    @Test
    public void launcherShowsTheWelcomeSlides() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Texts are collected depth-first in child order, starting at the decor view, so views
        // that belong to the window are included.
        collectTexts(root, texts);
        System.out.println("On the screen: " + texts);
        // The picture is taken after setup() has laid out the window, so the root view has a width
        // and height to size the bitmap.
        writePng(root, new File("target/app-start.png"));

        assertTrue(texts.contains(activity.getString(R.string.welcome_title_one)));
        assertTrue(texts.contains(activity.getString(R.string.skip)));
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view ends the walk for its whole subtree, so text inside a hidden
        // parent is never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, so the list holds only text that shows on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // Bitmap.createBitmap throws if the width or height is zero, so this needs a root view
        // that has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing. The boolean result is not checked, and
        // the stream below fails if the directory still does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
