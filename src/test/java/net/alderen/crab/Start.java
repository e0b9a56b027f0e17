/*
 * Runs the app once from the launcher for inspection, not as an assertion. The launcher activity
 * is MainPageActivity, whose splash is an image in its own layout. Routing therefore ends in one
 * of two ways: the page starts another activity, or it detaches the splash image from its layout.
 * Whichever screen results is shown and run for a while. Its decor view is then printed as an
 * indented tree and drawn to a bitmap.
 */
package net.alderen.crab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alderen.crab.activity.MainPage.MainPageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test, left out of `mvn test`): starts the app from its launcher as a phone
 * does, runs it until the splash has routed, prints the screen then shown and draws it to
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends CrabTest {

    @Test
    public void start() throws Exception {
        final MainPageActivity splash = (MainPageActivity) launch();
        final View splashImage = splash.findViewById(R.id.splash_img);
        final Intent[] routed = new Intent[1];
        // Either way of routing ends the wait; a started intent is kept in routed so it can be
        // shown next.
        waitFor("the splash to route", () -> (routed[0] = nextStarted()) != null || splashImage.getParent() == null);
        // When nothing was started, the splash image has been removed and the main page itself is
        // the screen.
        Activity screen = routed[0] == null ? splash : show(routed[0]);
        run(500);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size, so a view with zero width or height
        // would make createBitmap throw; GraphicsMode NATIVE on the class is what makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start.png");
    }

    /**
     * Prints a view, then its children depth first, two spaces deeper per level; a view that is
     * not VISIBLE or has no area on screen is skipped along with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // An id of 0 or below, such as View.NO_ID (-1), prints nothing; a positive id prints its
        // resource entry name, for example #toolbar_title.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
