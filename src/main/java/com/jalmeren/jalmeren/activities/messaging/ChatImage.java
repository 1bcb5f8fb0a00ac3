/*
 * Shows one image full-screen, choosing the source from intent extras: a drawable resource id
 * first, then an encoded byte array, then a path or URL in "ImageUrl". For a path or URL, the
 * `newlook` string resource picks the loader. When it is "true", Picasso loads a local file if one
 * exists and otherwise the URL. When it is anything else, an `AsyncTask` downloads the bitmap with
 * `HttpURLConnection`, sets it or a placeholder on the UI thread and attaches `PhotoViewAttacher`.
 * Three text links below the image open pages or an alert through `Engine`, with labels and
 * targets switched by `prescriptionSavingsCard`. `onResume` reports the screen to `ActivityIsOn`
 * and may show the PIN dialog once the `Engine` timer has run out.
 */
package com.jalmeren.jalmeren.activities.messaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatImage extends BaseNewView {
    ImageView chat_image;
    String photoUrl;
    /**
     * Assigned only in `onPostExecute` of the download task, so it stays null when the image came
     * from a resource, a byte array or Picasso.
     */
    PhotoViewAttacher mAttacher;
    TextView txtAboutCard, txtLowestPrice, txtTermsOfUse;
    /**
     * Set in `finding()` and used by the click listeners and `onResume`, so `finding()` must run
     * before either of them.
     */
    Context context;
    LinearLayout layoutBelowText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image);
        title.setText("Photo");
        // Must follow `finding()`, because the listeners are set on text views that `finding()`
        // looks up; in the other order this would throw `NullPointerException`.
        finding();
        onClicK();

        // `photoUrl` stays null when the extra is absent; it is read only in the final else branch
        // below.
        if (getIntent().hasExtra("ImageUrl")) {
            photoUrl = getIntent().getStringExtra("ImageUrl");

        }
        if (getIntent().hasExtra("Title")) {
            title.setText(getIntent().getStringExtra("Title"));
        }
        // Sources are checked in a fixed order: "drawable" wins over "ImageByteArray", which wins
        // over "ImageUrl".
        if (getIntent().hasExtra("drawable")) {
            try {
                chat_image.setImageResource(getIntent().getIntExtra("drawable", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().hasExtra("ImageByteArray")) {
            try {
                // `getByteArrayExtra` returns null when the extra holds another type, so
                // `arr.length` throws and the catch below swallows it, leaving the image empty.
                byte[] arr = getIntent().getByteArrayExtra("ImageByteArray");
                // Expects encoded image bytes such as PNG or JPEG; undecodable data gives a null
                // bitmap, which simply clears the view.
                Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                chat_image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Compares a string resource with the literal "true", so the loader is fixed per build
            // by that resource and not chosen at run time.
            if (getResources().getString(R.string.newlook).equals("true")) {
                // `photoUrl` is tried as a local path first; an http URL string makes a `File`
                // that does not exist, so it falls through to the URL load.
                if (new File(photoUrl).exists()) {
                    Picasso.with(this)
                            .load(new File(photoUrl))
                            .placeholder(R.drawable.img_placeholder_loading)
                            .error(R.drawable.img_placeholder_loading)
                            .into(chat_image);

                } else {
                    // An empty string is skipped, so the view keeps whatever the layout gave it.
                    if (!photoUrl.isEmpty()) {
                        Picasso.with(this)
                                .load(photoUrl)
                                .placeholder(R.drawable.img_placeholder_loading)
                                .error(R.drawable.img_placeholder_loading)
                                .into(chat_image);
                    }
                }
            } else {


                // Shown by `onPostExecute` whenever the download yields no bitmap.
                Drawable placeholder = getResources().getDrawable(R.drawable.img_placeholder_loading);
                ImageDownloaderTask task = new ImageDownloaderTask(chat_image, placeholder);
                task.execute(photoUrl);
            }
        }
    }


    /**
     * `doInBackground` runs on a worker thread and `onPostExecute` on the UI thread, so only the
     * latter touches the view.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        Drawable placeholder;
        /**
         * The weak reference lets the `ImageView`, and with it the activity, be collected if the
         * screen closes mid-download; `get()` then returns null and nothing is set.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView, Drawable placeholder) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.placeholder = placeholder;
        }

        @Override
        // Actual download method, run in the task thread
        protected Bitmap doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            return downloadBitmap(params[0]);
        }

        @Override
        // Once the image is downloaded, associates it to the imageView
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped, so the placeholder is shown instead.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageDrawable(placeholder);
                    }

                    // Created after the drawable is set, so it wraps whichever image ended up
                    // shown, bitmap or placeholder.
                    mAttacher = new PhotoViewAttacher(imageView);
                }
            }
        }

        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadBitmap(String url) {
            // A null or empty URL returns null at once, which leads to the placeholder.
            if (url == null || url.equals(""))
                return null;
            HttpURLConnection urlConnection = null;
            try {
                final URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                // `getResponseCode()` sends the request; any status other than 200, such as 404,
                // returns null.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode != 200) {
                    return null;
                }

                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    // `decodeStream` returns null for data it cannot decode; the bitmap is fully
                    // read before the `finally` block disconnects.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                }
            } catch (Exception e) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Malformed URLs and I/O errors end here, get logged and fall through to the final
                // `return null`.
                Log.w("ImageDownloader", "Error downloading image from " + url);
            } finally {
                // Runs on every path, including the early returns, so the connection is always
                // released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    private void onClicK() {
        txtAboutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared case-insensitively with "s"; any other value, including empty, selects
                // the second set of targets.
                if (Engine.getInstance().prescriptionSavingsCard.equalsIgnoreCase("s")) {
                    Engine.getInstance().openURL(context, "Rx Compare Tool", "http://www1.singlecare.com/bonumhealth");
                } else {
                    Engine.getInstance().openURL(context, "About Card", "https://familywize.org/resources/help-faqs");
                }

            }
        });

        txtLowestPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Engine.getInstance().prescriptionSavingsCard.equalsIgnoreCase("s")) {
                    Engine.getInstance().openURL(context, "Terms and Conditions", "https://www1.singlecare.com/terms-and-conditions");
                } else {
                    // In the non-"s" case this link shows an alert instead of opening a page.
                    Engine.getInstance().iosLikeAlert(context, "You will always receive the lowest price between FamilyWize and the pharmacy retail price.");

                }

            }
        });


        txtTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Engine.getInstance().prescriptionSavingsCard.equalsIgnoreCase("s")) {
                    Engine.getInstance().openURL(context, "FAQ’s", "https://www1.singlecare.com/help");
                } else {
                    Engine.getInstance().openURL(context, "Terms of use", "https://familywize.org/terms-of-use");
                }


            }
        });


    }


    private void finding() {
        context = this;
        chat_image = (ImageView) findViewById(R.id.chat_image);
        txtAboutCard = (TextView) findViewById(R.id.txtAboutCard);
        txtLowestPrice = (TextView) findViewById(R.id.txtLowestPrice);
        txtTermsOfUse = (TextView) findViewById(R.id.txtTermsOfUse);
        layoutBelowText = (LinearLayout) findViewById(R.id.layoutBelowText);
        // Only the presence of "fromChat" matters; its value is never read.
        if (getIntent().hasExtra("fromChat"))
            layoutBelowText.setVisibility(View.GONE);
        // Relabels the links to match the targets chosen in `onClicK()`; otherwise the layout's
        // own labels stay.
        if (Engine.getInstance().prescriptionSavingsCard.equalsIgnoreCase("s")) {
            txtTermsOfUse.setText("FAQ’s");
            txtLowestPrice.setText("Terms and Conditions");
            txtAboutCard.setText("Rx Compare Tool");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityIsOn.getInstance().messageactivityResumed();
        Engine.getInstance().setTimercontext(context);
        // The PIN check applies only when a PIN is stored; `timeOver` being true shows the PIN
        // dialog at once.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityIsOn.getInstance().messageactivityPaused();
    }

    /**
     * No-op callbacks from `BaseNewView`; this screen ignores them.
     */
    @Override
    protected void clinicreaded(String idClinic) {

    }

    @Override
    protected void handleDateEntry(Calendar DateOfBirth) {

    }

    @Override
    protected void handleWeightEntry(String Weight) {

    }

    @Override
    protected void handleHeightEntry(String Height) {

    }

    @Override
    protected void permission(String idClinic) {

    }
}
