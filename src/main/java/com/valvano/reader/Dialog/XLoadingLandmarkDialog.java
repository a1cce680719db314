/*
 * Builds a full-screen transparent dialog whose centred column stacks an ID image with a circling
 * search icon, a rounded horizontal progress bar and a bold caption. Static methods drive one
 * shared instance. showDialog runs on the UI thread and rebuilds the dialog when the calling
 * activity changes. setProgress writes straight to the held bar. dismissDialog moves onto the main
 * looper, dismisses only when the owner activity is live, and drops the instance in every case.
 * Any setProgress call made before the first showDialog, or after dismissDialog, has no effect
 * because no instance exists.
 */
package com.valvano.reader.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvano.reader.R;

/**
 * Non-cancellable dialog with a circling search icon over an ID image, a 0–100 progress bar and a
 * caption. A single instance is held in a strong static field until dismissDialog drops it.
 */
public class XLoadingLandmarkDialog {
    /**
     * Kept as a field so setProgress can reach the bar after construction; it stays null if
     * construction threw before the bar was created.
     */
    private ProgressBar progressBar;
    private Dialog dialog;
    private static XLoadingLandmarkDialog loadingLandmarkDialog;

    private XLoadingLandmarkDialog(Context context){
        try {
            dialog = new Dialog(context, R.style.Theme_Custom_Dialog);
            int pixels;
            float scale = context.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.TRANSPARENT);



            // 15 dp margin around the centred column; at density 3.0 this is (int)(45 + 0.5) = 45
            // px.
            pixels = (int)(15 * scale + 0.5f);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            params2.setMargins(pixels,pixels,pixels,pixels);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(params2);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(linearLayout);


            // 150 dp is the height of the frame that holds the ID image and, above it, the search
            // icon.
            pixels = (int)(150 * scale + 0.5f);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    pixels
            );

            params3.addRule(RelativeLayout.CENTER_IN_PARENT);
            pixels = (int)(20 * scale + 0.5f);
            params3.bottomMargin = -pixels;

            RelativeLayout imageFrame = new RelativeLayout(context);
            imageFrame.setLayoutParams(params3);
            imageFrame.setBackgroundColor(Color.TRANSPARENT);


            linearLayout.addView(imageFrame);

            // The ID image is 120 dp tall inside the 150 dp frame, which leaves room at the top
            // for the 50 dp search icon.
            pixels = (int)(120 * scale + 0.5f);

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    pixels
            );

            params4.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView idImage = new ImageView(context);
            idImage.setLayoutParams(params4);
            idImage.setImageDrawable(context.getResources().getDrawable(R.drawable.id_blue));

            imageFrame.addView(idImage);

            // Restarting the animation in onAnimationEnd keeps the icon circling for as long as
            // the dialog exists, whatever repeat setting the animation resource has.
            final Animation anim = AnimationUtils.loadAnimation(context, R.anim.animation_circling);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.reset();
                    animation.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            pixels = (int)(50 * scale + 0.5f);

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                    pixels, pixels
            );

            params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params5.addRule(RelativeLayout.CENTER_HORIZONTAL);


            ImageView searchIcon = new ImageView(context);
            searchIcon.setLayoutParams(params5);
            searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_searching));
            searchIcon.startAnimation(anim);

            imageFrame.addView(searchIcon);

            // 5 dp corner radius converted to pixels; the eight values are the x and y radii of
            // the four corners.
            float roundPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5.0f, context.getResources().getDisplayMetrics());
            float[] outerR = new float[]{roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx};
            ShapeDrawable progressShape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            progressShape.getPaint().setColor(context.getResources().getColor(R.color.valvano_loading_color));
            // The ClipDrawable shows a slice of the rounded shape from the start edge, sized by
            // its level, which ProgressBar sets from progress/max. For example, progress 40 of 100
            // fills 40% of the bar.
            ClipDrawable progress = new ClipDrawable(progressShape, Gravity.START, ClipDrawable.HORIZONTAL);

            pixels = (int)(30 * scale + 0.5f);

            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    pixels
            );
            params6.gravity = Gravity.CENTER;

            progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
            progressBar.setLayoutParams(params6);
            progressBar.setProgressDrawable(progress);
            // The platform horizontal progress drawable is the track drawn behind the clipped
            // fill.
            progressBar.setBackground(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
            progressBar.setProgress(0);
            // ProgressBar clamps progress to 0..max, so setProgress(150) shows 100 and a negative
            // value shows 0.
            progressBar.setMax(100);

            linearLayout.addView(progressBar);


            params6 = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params6.gravity = Gravity.CENTER;

            TextView textView = new TextView(context);
            textView.setLayoutParams(params6);
            textView.setText("Checking ID's landmark");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);


            linearLayout.addView(textView);

            dialog.setContentView(layout);
            // Unlike XLoadingDialog, the user cannot close this dialog; only dismissDialog or the
            // dismiss inside showDialog hides it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            loadingLandmarkDialog = this;


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reuses the existing instance, dismissing it first (an instance of another activity is
     * replaced by a new one), then makes the caller its owner activity so dismissDialog checks it.
     */
    public static void showDialog(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(loadingLandmarkDialog == null){
                    loadingLandmarkDialog = new XLoadingLandmarkDialog(activity);
                }else{
                    loadingLandmarkDialog.dialog.dismiss();
                    // A dialog built for another activity keeps that activity's window, so one is
                    // built for this activity.
                    if(loadingLandmarkDialog.dialog.getOwnerActivity() != activity)
                        loadingLandmarkDialog = new XLoadingLandmarkDialog(activity);
                }

                try {
                    // The owner is set on every show so the next call's activity comparison and
                    // dismissDialog's finishing check both see this caller.
                    loadingLandmarkDialog.dialog.setOwnerActivity(activity);
                    // Showing for a finishing activity can throw, so the show is skipped; the
                    // instance is still kept with this activity as owner.
                    if(!activity.isFinishing()){
                        loadingLandmarkDialog.dialog.show();
                    }
                }catch (Exception e){
                    // A failed show drops the instance, so the next showDialog builds a new one.
                    loadingLandmarkDialog = null;
                }
            }
        });
    }

    /**
     * Updates are ignored while no dialog exists.
     */
    public static void setProgress(int progress){
        if(loadingLandmarkDialog == null){
            return;
        }

        try {
            // Runs on the caller's thread with no posting; values outside 0–100 are clamped by the
            // bar.
            loadingLandmarkDialog.progressBar.setProgress(progress);
        }catch (Exception e){
            // Any failure here, such as a bar that was never built, drops the instance, so later
            // updates are ignored until showDialog builds a new one.
            loadingLandmarkDialog = null;
        }
    }

    public static void dismissDialog(){
        // Off the UI thread the dismiss is posted, so it runs after a showDialog posted before it.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(XLoadingLandmarkDialog::dismissDialog);
            return;
        }
        try {
            if(loadingLandmarkDialog != null){
                // Dismiss is skipped when the owner is unset or finishing, yet the instance is
                // still dropped below, so the next showDialog always builds a new dialog.
                Activity activity = loadingLandmarkDialog.dialog.getOwnerActivity();
                if(activity != null) {
                    if (!activity.isFinishing()) {
                        loadingLandmarkDialog.dialog.dismiss();
                    }
                }

                loadingLandmarkDialog = null;
            }
        }catch (NullPointerException e){
            loadingLandmarkDialog = null;
        }
    }
}
