/*
 * Fetches an image over the network and turns the response bytes into a Bitmap no larger than an
 * optional maximum width and height, then hands it to a listener. parseNetworkResponse runs
 * decoding under one class-wide lock and turns an out-of-memory failure into a ParseError.
 * decodeResponse measures the image and calls resolveTargetSize once for each side. It then uses
 * computeInSampleSize to subsample by a power of two and scales down whatever size is left over. A
 * bitmap that cannot be decoded becomes a ParseError, and a good one is returned with cache
 * headers parsed from the response.
 */
package com.kakao.adfit.networktools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.kakao.adfit.network.DefaultRetryPolicy;
import com.kakao.adfit.network.NetworkLog;
import com.kakao.adfit.network.NetworkResponse;
import com.kakao.adfit.network.ParseError;
import com.kakao.adfit.network.Request;
import com.kakao.adfit.network.Response;

public class ImageRequest extends Request<Bitmap> {

    /**
     * Shared by every instance, so only one image is decoded at a time across all requests.
     */
    private static final Object DECODE_LOCK = new Object();
    private final Response.Listener<Bitmap> listener;
    private final Bitmap.Config decodeConfig;
    private final int maxWidth;
    private final int maxHeight;
    private ImageView.ScaleType scaleType;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);

        setRetryPolicy(new DefaultRetryPolicy(1000,2, 2));

        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    @Override
    public Request.Priority getPriority() {
        return Priority.HIGH;
    }

    private Response<Bitmap> decodeResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // With no limit on either side, the image is decoded at full size in the requested pixel
        // config.
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // The two calls swap their arguments, so one helper serves both width and height.
            int desiredWidth = resolveTargetSize(maxWidth, maxHeight,
                    actualWidth, actualHeight, scaleType);
            int desiredHeight = resolveTargetSize(maxHeight, maxWidth,
                    actualHeight, actualWidth, scaleType);

            decodeOptions.inJustDecodeBounds = false;
            // Example: a 1000x800 image with a 300x200 target gets sample size 2 and decodes at
            // 500x400.
            decodeOptions.inSampleSize =
                    computeInSampleSize(actualWidth, actualHeight, desiredWidth,
                            desiredHeight);
            Bitmap tempBitmap =
                    BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // The subsampled bitmap can still exceed the target. It is then scaled to the exact
            // target size and the intermediate bitmap is recycled to free its pixels. Otherwise
            // the decoded bitmap is used as is, which may be null if decoding failed.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                    tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap,
                        desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        if (bitmap == null) {
            return Response.error(new ParseError(response));
        } else {
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    // Computes one side of the target size, keeping the aspect ratio according to the scale type.
    private static int resolveTargetSize(int primaryParam, int secondaryParam, int actualPrimary,
                                                int actualSecondary, ImageView.ScaleType scaleType) {

        if ((primaryParam == 0) && (secondaryParam == 0)) {
            return actualPrimary;
        }

        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (primaryParam == 0) {
                return actualPrimary;
            }
            return primaryParam;
        }

        // Only the other side is bounded, so this side follows the image's aspect ratio.
        if (primaryParam == 0) {
            double ratio = (double) secondaryParam / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        // Only this side is bounded, so it is taken as given.
        if (secondaryParam == 0) {
            return primaryParam;
        }

        double actualRatio = (double) actualSecondary / actualPrimary;
        int resized = primaryParam;

        // Example with 200x200 bounds on a 400x100 image: CENTER_CROP grows the width to 800 so
        // the height reaches 200 and the box is covered. Other types shrink the height to 50, so
        // the image fits inside at 200x50.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resized * actualRatio) < secondaryParam) {
                resized = (int) (secondaryParam / actualRatio);
            }
            return resized;
        }

        if ((resized * actualRatio) > secondaryParam) {
            resized = (int) (secondaryParam / actualRatio);
        }
        return resized;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {

        // Out-of-memory errors are reported as a ParseError, so the request fails instead of the
        // error escaping the dispatching thread.
        synchronized (DECODE_LOCK) {
            try {
                return decodeResponse(response);
            } catch (OutOfMemoryError e) {
                NetworkLog.error("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        listener.onResponse(response);
    }

    // Largest power of two that keeps the decoded image at least as large as the desired size.
    static int computeInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        // Doubles n while the next power of two still fits within the smaller of the two ratios. A
        // ratio below 2 leaves 1, meaning no subsampling.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

}
