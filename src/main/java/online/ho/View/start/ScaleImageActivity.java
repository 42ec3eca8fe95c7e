/*
 * Shows one image full-screen in a zoomable PhotoView, launched through start() with the image
 * path in an intent extra and with the system transition turned off. onCreate loads that path as a
 * bitmap with Glide; once it arrives the listener sets the bitmap, picks a starting zoom and runs
 * the enter animation, which pops the image in and fades the translucent backdrop from clear to
 * opaque. A tap on the image or a back press goes through exit(), which plays the hide animation
 * and finishes 150 ms later. The backdrop's colorDrawable is held in a field because both
 * animations change its alpha.
 */
package online.ho.View.start;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.sn.library.app.BaseActivity;
import com.sn.library.util.PxDpUtils;

import online.ho.R;

public class ScaleImageActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView photoView;

    private ColorDrawable colorDrawable;

    private static final String IMAGE_PATH = "IMAGE_PATH";

    /**
     * Used both as PhotoView's maximum zoom and as the cap on the starting zoom, so the setScale
     * call in the load listener never goes above the allowed maximum.
     */
    private static final int MAXSCALE = 4;

    private static final int DURATION = 300;

    private String path;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, ScaleImageActivity.class);
        intent.putExtra(IMAGE_PATH, path);
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the window transition, so only this activity's
        // own pop animation is seen.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        FrameLayout contentView = (FrameLayout) findViewById(R.id.content_view);
        // Kept as a field rather than a local because the enter and exit animators change this
        // drawable's alpha later.
        colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent_37));
        contentView.setBackground(colorDrawable);
        photoView.setMaximumScale(MAXSCALE);
        path = getIntent().getStringExtra(IMAGE_PATH);
        Glide.with(this).asBitmap().load(path).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false hands the failure back to Glide, which then treats the target as
                // it normally would on a failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (resource == null) return false;
                // fit the image to the screen width, capped at the maximum scale
                float sx = (float) PxDpUtils.getScreenMetrics(ScaleImageActivity.this).x / resource.getWidth();
                sx = sx > MAXSCALE ? MAXSCALE : sx;
                // Also raises the zoom to at least PhotoView's minimum. For example, a 1080 px
                // wide screen and a 270 px bitmap give 1080 / 270 = 4, which is kept; a 540 px
                // bitmap gives 2; a 2160 px bitmap gives 0.5, which is raised to the minimum if
                // the minimum is larger.
                sx = Math.max(sx, photoView.getMinimumScale());
                photoView.setImageBitmap(resource);
                photoView.setScale(sx);
                startEnterAnima();
                // Returning true tells Glide the resource was handled here, so into(photoView)
                // does not set the bitmap a second time.
                return true;
            }
        }).into(photoView);
        photoView.setOnClickListener(this);
    }

    private void startEnterAnima() {
        photoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_image_pop_show));
        // ObjectAnimator drives ColorDrawable.setAlpha from 0 to 255 over DURATION (300 ms),
        // fading the backdrop in while the image pops up.
        ObjectAnimator animator = ObjectAnimator.ofInt(colorDrawable, "alpha", 0, 0xFF);
        animator.setDuration(DURATION);
        animator.start();
    }

    private void startExitAnima() {
        // The exit fade lasts 150 ms, matching the finish delay in exit(), so the backdrop is
        // fully clear when the activity closes.
        ObjectAnimator animator = ObjectAnimator.ofInt(colorDrawable, "alpha", 0xFF, 0);
        animator.setDuration(150);
        animator.start();
        photoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_image_pop_hide));
    }

    @Override
    public void onClick(View v) {
        exit();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        startExitAnima();
        // Finishing is delayed by the length of the fade so the hide animation can play out;
        // turning off the pending transition after finish() keeps the system close animation from
        // covering it.
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, 150);
    }
}
