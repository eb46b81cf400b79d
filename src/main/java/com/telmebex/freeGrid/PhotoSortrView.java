/*
 * Shows a stack of photos on an Android view that the user can drag, scale and rotate by touch,
 * and offers a popup to delete the last selected photo. Images live in one list whose order is the
 * draw order and, read backwards, the hit-test order; addImage appends and places each new image
 * from a running count of additions, and selectObject moves a touched image to the end. The
 * multi-touch controller asks this view for the image under a touch, reads its state through
 * getPositionAndScale and writes it back through setPositionAndScale, which the nested Img checks
 * against the screen before storing. The touch mode, kept as bit flags, decides whether those
 * calls expose uniform scale, separate x/y scale and rotation.
 */
package com.telmebex.freeGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telmebex.amazingphotomixer.R;
import com.telmebex.freeGrid.MultiTouchController.MultiTouchObjectCanvas;
import com.telmebex.freeGrid.MultiTouchController.PointInfo;
import com.telmebex.freeGrid.MultiTouchController.PositionAndScale;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the controller's object canvas with Img as the object type, so every callback below
 * receives and returns Img instances from mImages.
 */
public class PhotoSortrView extends View implements MultiTouchObjectCanvas<PhotoSortrView.Img> {
    Button btn_delete;
    /**
     * Set only by selectObject when an image was hit, and cleared by the delete button; setBitmap
     * and the delete action both act on it.
     */
    public Img selectedImg;

    /**
     * Index 0 is drawn first and so sits at the bottom; the last element is drawn on top and is
     * tested first for touches.
     */
    private ArrayList<Img> mImages = new ArrayList<Img>();
    /**
     * Built with this view as its callback target, so it calls back into the
     * MultiTouchObjectCanvas methods below for every gesture.
     */
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(this);
    private PointInfo currTouchPoint = new PointInfo();
    /**
     * A new window is created on each finger lift in ShowActionPopup; the delete listener
     * dismisses whichever one was created last.
     */
    PopupWindow Imageactionpoup;

    // Tags for what a touch does
    private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;

    /**
     * Assigned in addImage and needed by setBitmap for its Resources, so setBitmap requires at
     * least one earlier addImage call.
     */
    Context mcontext;
    private Paint mLinePaintTouchPointCircle = new Paint();
    /**
     * Bit flags: bit value 1 enables rotation and bit value 2 enables separate x/y scaling.
     * Starting at 1 means uniform scale plus rotation.
     */
    private int mUIMode = UI_MODE_ROTATE;

    /**
     * Set by every constructor path and used as the context of the delete popup.
     */
    Context _mcontext;

    public void clearImage() {
        // Only empties the list; the extra counter keeps its value, so later images continue the
        // placement sequence instead of restarting it.
        mImages.clear();
    }

    public ArrayList<Img> getmImages() {
        return mImages;
    }

    public void setmImages(ArrayList<Img> mImages) {
        // Replaces the list reference itself, so later drawing, hit-testing and deletion work
        // directly on the caller's list.
        this.mImages = mImages;
    }

    public PhotoSortrView(Context context) {
        // Chains to the three-argument constructor, which already sets _mcontext and reads the
        // screen size before the presets are filled.
        this(context, null);
        _mcontext = context;
        getscreeSize(context);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        getscreeSize(context);
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _mcontext = context;

        getscreeSize(context);

        // Must run before any touch, because it inflates the popup layout and fetches btn_delete
        // that ShowActionPopup wires up.
        init(context);

        setLongClickable(true);

        // Calling co ordinates for 2 images in 1 frame
        ImagescalePostion2.put("centerX", new Float[] { 0f, 0f });
        ImagescalePostion2.put("centerY", new Float[] { 0f, 0f });
        ImagescalePostion2.put("scaleX", new Float[] { 1f, 1f });
        ImagescalePostion2.put("angle", new Float[] { 1.2f, 1.4f });
        ImagescalePostion2.put("minX", new Float[] { 100f, 100f });
        ImagescalePostion2.put("minY", new Float[] { 100f, 100f });
        ImagescalePostion2.put("maxX", new Float[] { 500f, 500f });
        ImagescalePostion2.put("maxY", new Float[] { 500f, 500f });

        // Calling co ordinates for 3 images in 1 frame
        ImagescalePostion3.put("minX", new Float[] { 27f, 105f, 282f });
        ImagescalePostion3.put("minY", new Float[] { 104f, 604f, 397f });
        ImagescalePostion3.put("maxX", new Float[] { 424f, 512f, 610f });
        ImagescalePostion3.put("maxY", new Float[] { 411f, 919f, 651f });
        ImagescalePostion3.put("centerX", new Float[] { 226f, 308f, 446f });
        ImagescalePostion3.put("centerY", new Float[] { 257f, 762f, 524f });
        ImagescalePostion3.put("scaleX", new Float[] { 0.7f, 0.9f, 0.8f });
        ImagescalePostion3.put("angle", new Float[] { 6.4f, 0.87f, 1.56f });

        // Calling co ordinates for 4 images in 1 frame
        ImagescalePostion4.put("minX", new Float[] { -8f, 341f, 310f, -2f });
        ImagescalePostion4.put("minY", new Float[] { 99f, 105f, 472f, 625f });
        ImagescalePostion4.put("maxX", new Float[] { 407f, 724f, 710f, 446f });
        ImagescalePostion4.put("maxY", new Float[] { 420f, 400f, 781f, 972f });
        ImagescalePostion4.put("centerX", new Float[] { 199f, 533f, 510f, 221f });
        ImagescalePostion4.put("centerY", new Float[] { 260f, 252f, 626f, 799f });
        ImagescalePostion4.put("scaleX", new Float[] { 0.9f, 0.8f, 0.8f, 1f });
        ImagescalePostion4.put("angle", new Float[] { 0.9f, 0.95f, 0.3f, 0.81f });

        // Calling co ordinates for 5 images in 1 frame
        ImagescalePostion5.put("minX", new Float[] { 1.1f, 3.9f, 144f, 383f, 51f });
        ImagescalePostion5.put("minY", new Float[] { 108f, 68f, 430f, 705f, 719f });
        ImagescalePostion5.put("maxX", new Float[] { 369f, 664f, 591f, 729f, 398f });
        ImagescalePostion5.put("maxY", new Float[] { 393f, 342f, 775f, 972f, 987f });
        ImagescalePostion5.put("centerX", new Float[] { 185f, 486f, 368f, 556f, 224f });
        ImagescalePostion5.put("centerY", new Float[] { 185f, 205f, 603f, 838f, 853f });
        ImagescalePostion5.put("scaleX", new Float[] { 0.8f, 0.79f, 0.9f, 0.7f, 0.7f });
        ImagescalePostion5.put("angle", new Float[] { 4.5f, 17f, -0.67f, 1f, 1f });

        // Calling co ordinates for 9 images in 1 frame
        ImagescalePostion6.put("minX", new Float[] { 25f, 232f, 408f, 212f, 383f, 173f, 25f, 488f, 25f });
        ImagescalePostion6.put("minY", new Float[] { 99f, 83f, 237f, 445f, 652f, 800f, 457f, 17f, 759f });
        ImagescalePostion6.put("maxX", new Float[] { 391f, 563f, 730f, 515f, 677f, 476f, 289f, 720f, 231f });
        ImagescalePostion6.put("maxY", new Float[] { 327f, 339f, 485f, 678f, 879f, 1033f, 661f, 233f, 946f });
        ImagescalePostion6.put("centerX", new Float[] { 172f, 397f, 569f, 364f, 530f, 324f, 157f, 607f, 128f });
        ImagescalePostion6.put("centerY", new Float[] { 213f, 211f, 361f, 562f, 766f, 917f, 559f, 125f, 852f });
        ImagescalePostion6.put("scaleX", new Float[] { 0.65f, 0.7f, 0.7f, 0.6f, 0.6f, 0.6f, 0.5f, 0.99f, 0.85f });
        ImagescalePostion6.put("angle", new Float[] { 6.16f, 0f, 0.7f, 0.7f, 0.3f, 0.05f, 0f, 5.93f, -0.02f });

    }

    public void setback(int backgroud) {
        setBackgroundResource(backgroud);
    }

    /**
     * Prepares a yellow 5-px anti-aliased stroke paint and inflates the delete popup's content
     * once, so every popup reuses the same layout and button.
     */
    private void init(Context context) {
        // Set up the paint for use in onDraw()
        mLinePaintTouchPointCircle.setColor(Color.YELLOW);
        mLinePaintTouchPointCircle.setStrokeWidth(5);
        mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        mLinePaintTouchPointCircle.setAntiAlias(true);

        // popup with the delete action
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutAction = layoutInflater.inflate(R.layout.main_image_action_popup, null);
        btn_delete = (Button) layoutAction.findViewById(R.id.btn_remove);
    }

    /**
     * Wraps the bitmap (or the given drawable) in an Img, places it near the screen center with an
     * offset and angle chosen from how many images have been added so far, then redraws.
     * Background and imageselcctor are not read here.
     */
    public void addImage(Context context, Bitmap bitmap, int Background, int imageselcctor, Drawable drawble) {
        Resources res = context.getResources();
        mcontext = context;
        mImages.add(new Img(bitmap, res, drawble));

        Img img = mImages.get(mImages.size() - 1); // fetch the image just
                                                   // added
        // place around the center of the screen, offset by the number of added images
        int imgW = img.drawable.getIntrinsicWidth();
        int imgH = img.drawable.getIntrinsicHeight();
        // Half the drawable's intrinsic size; together with the margins this centers the image on
        // the screen size read by getscreeSize.
        int centerX = imgW / 2;
        int centerY = imgH / 2;
        int marginX = width / 2 - centerX;
        int marginY = height / 2 - centerY;
        // Counts calls over the view's lifetime. Example with a 720x1280 screen and a 300x200
        // image: centerX 150, centerY 100, marginX 210, marginY 540; the first call gives extra 1,
        // so marginX becomes 420, marginY 270 and nextAngle -0.4.
        extra++;
        if (extra % 2 == 0) { /* when even */

            // extra has already been incremented from a non-negative start before this test, so
            // the value checked here is at least 1.
            if (extra == 0) {
                nextAngle = 1.2f;
                marginX -= marginX;
                marginY -= marginY;
            } else if (extra == 2) {
                nextAngle = 0.2f;
                marginX -= marginX;
            } else if (extra == 4) {
                nextAngle = 1.1f;
                marginX -= marginX / 2;
                marginY -= marginY / 2;
            } else if (extra == 6) {
                nextAngle = 1.7f;
                // Adding half of itself moves the image right and down; for the 720x1280 example a
                // 210 margin becomes 315 and a 540 margin becomes 810.
                marginX += marginX / 2;
                marginY += marginY / 2;
            }
        } else { /* when odd */
            // Odd counts push the image right, doubling marginX in most branches, and up by
            // halving or zeroing marginY.
            if (extra == 1) {
                marginX += marginX;
                marginY -= marginY / 2;
                nextAngle = -0.4f;
            } else if (extra == 3) {
                nextAngle = -1.2f;
                marginX += marginX;
                marginY -= marginY;
            } else if (extra == 5) {
                nextAngle = -0.5f;
                marginX += marginX;
                marginY -= marginY / 2;
            } else if (extra == 7) {
                nextAngle = -1f;
                marginX += marginX / 2;
                marginY -= marginY;
            }
        }
        // nextAngle is in radians, because draw converts it to degrees. The bounds passed here are
        // the unscaled image box at the chosen margins.
        img.load(res, (marginX + centerX), (marginY + centerY), 1f, 1f, marginX,
                marginY, marginX + imgW, marginY + imgH, nextAngle);

        // Requests onDraw so the new image appears; placement above does not itself trigger a
        // redraw.
        invalidate();
    }

    /**
     * Past 7 no branch matches, so the margins stay centered and nextAngle keeps the value from
     * the seventh image.
     */
    int extra;

    /**
     * Drops each image's drawable but leaves the list intact, so the images still occupy slots and
     * touch hit-testing keeps using their stored bounds.
     */
    public void unloadImages() {
        int n = mImages.size();
        for (int i = 0; i < n; i++)
            mImages.get(i).unload();

    }

    /** Draws all images in stack order. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int n = mImages.size();
        for (int i = 0; i < n; i++) {
            mImages.get(i).draw(canvas);
        }
    }

    /** Cycles through the touch modes. */
    public void trackballClicked() {
        // Cycles 1 to 2 to 0 to 1: mode 2 is separate x/y scale without rotation, and mode 0 is
        // uniform scale without rotation.
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Show the delete popup when a touch ends
        if (event.getAction() == MotionEvent.ACTION_UP && mImages.size() >= 1) {
            ShowActionPopup();
        }
        return multiTouchController.onTouchEvent(event);
    }

    /**
     * Get the object at the given touch point (or null)
     */
    @Override
    public Img getDraggableObjectAtPoint(PointInfo pt) {
        float x = pt.getX(), y = pt.getY();
        int n = mImages.size();
        // Walks from the end so the topmost image wins when boxes overlap; the test uses the
        // stored min/max box, which draw rotates only when painting.
        for (int i = n - 1; i >= 0; i--) {
            Img im = mImages.get(i);
            if (im.containsPoint(x, y))
                return im;
        }
        return null;
    }

    /** Brings the selected image to the top and remembers it. */
    @Override
    public void selectObject(Img img, PointInfo touchPoint) {
        // Copies the touch data rather than keeping the controller's object.
        currTouchPoint.set(touchPoint);
        Log.v("select", "selected image" + img);

        // the touched image is moved to the top of the stack
        if (img != null) {
            // Removing and re-adding moves the image to the end of the list, so it is drawn last
            // and found first by getDraggableObjectAtPoint. selectedImg keeps the previous
            // selection when no image was hit.
            mImages.remove(img);
            mImages.add(img);
            selectedImg = img;
        }

        invalidate();
    }

    /**
     * selectedImg must already be set by a selection, and mcontext by addImage. The new drawable
     * gets a 3-px white border and replaces the old one.
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current drawable as it is but still triggers a redraw.
        if (bitmap != null) {
            selectedImg.setbitmap(new BitmapDrawable(mcontext.getResources(), addWhiteBorder(bitmap, 3)));
        }

        invalidate();
    }

    /**
     * Returns a new bitmap 2*borderSize larger on each axis, filled white with the source drawn at
     * the offset; a 100x80 source with border 3 gives 106x86. The source's pixel config is kept.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2,
                bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);

        return bmpWithBorder;
    }

    public Img getImg() {
        return selectedImg;
    }

    /** No grab area is used; always false. */
    @Override
    public boolean pointInObjectGrabArea(PointInfo touchPoint, Img obj) {
        // Returning false means the controller never treats a touch as landing in a special grab
        // zone of any image.
        return false;
    }

    /** Get the current position and scale of the selected image. */
    @Override
    public void getPositionAndScale(Img img, PositionAndScale objPosAndScaleOut) {
        // The three flags tell the controller which changes to apply: uniform scale when bit value
        // 2 is clear, separate x/y scale when it is set, rotation when bit value 1 is set. In mode
        // 1 the uniform value is the mean of scaleX and scaleY, e.g. 0.8 and 1.2 give 1.0.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(),
                img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
    }

    /** Set the position and scale of the dragged/stretched image. */
    @Override
    public boolean setPositionAndScale(Img img, PositionAndScale newObjPosAndScale, PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        // A rejected move leaves the image's previous state untouched and skips the redraw; the
        // false result goes back to the controller.
        boolean ok = img.setPos(newObjPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }

    LayoutInflater layoutInflater;
    View layoutAction;

    /**
     * Builds a fresh 100x90 popup at the view's center on each call and wires its delete button;
     * any failure to show it is only logged.
     */
    private void ShowActionPopup() {
        // Popup shows with delete Image
        Imageactionpoup = new PopupWindow(_mcontext);
        Imageactionpoup.setContentView(layoutAction);
        Imageactionpoup.setWidth(100);
        Imageactionpoup.setHeight(90);
        Imageactionpoup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
        Imageactionpoup.setFocusable(true);
        Imageactionpoup.setOutsideTouchable(true);

        try {
            // showAtLocation can fail, for instance when the view is not attached to a window, so
            // the exception is caught rather than ending the touch handling.
            Imageactionpoup.showAtLocation(PhotoSortrView.this, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Log.d("main", "Exce " + e);
        }

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts on the image last selected through selectObject, not on the one under
                // the popup. With none selected nothing is removed; a removed image is no longer
                // selected.
                if (getImg() != null) {
                    mImages.remove(getImg()); // remove image
                    getImg().unload();
                    selectedImg = null;
                }
                invalidate();
                Imageactionpoup.dismiss();
            }
        });
    }

    /**
     * Screen size in pixels, filled by getscreeSize and read by addImage to center new images.
     */
    int width, height;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void getscreeSize(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API 13 on; older devices fall back to the deprecated width
        // and height getters.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth(); // Deprecated
            height = display.getHeight(); // Deprecated
        }
        Log.d("main", "wid: " + width + "  Hei: " + height);

    }

    /**
     * One image in the image list.
     */
    public class Img {

        /**
         * Along each axis at least this many pixels of the image's box must stay inside the
         * display, or setPos rejects the move.
         */
        private static final float SCREEN_MARGIN = 100.0f;

        public Drawable drawable;
        /**
         * Center coordinates;
         */
        private float centerX, centerY;
        /** Scale factors (1. == original image). */
        private float scaleX, scaleY;
        /** Rotation angle. */
        private float angle;
        /** Bounds on screen. */
        private float minX, minY, maxX, maxY;
        /**
         * Intrinsic size of the drawable captured in load; setPos derives the on-screen box from
         * these values.
         */
        private int width, height;
        /** Displayed width, height of screen (accounting for landscape). */
        private int displayWidth, displayHeight;
        /**
         * Starts true and is cleared on the first load; nothing else shown here reads it.
         */
        private boolean firstLoad;

        private Bitmap mBitmap;

        private String path;

        /**
         * A supplied drawable is used as is; otherwise the bitmap is wrapped with a 3-px white
         * border, so the drawable is 6 px larger on each axis than the bitmap before any density
         * scaling.
         */
        public Img(Bitmap mBitmap, Resources res, Drawable drawble) {
            this.mBitmap = mBitmap;
            this.firstLoad = true;
            getMetrics(res);
            if (drawble != null) {

                drawable = drawble;

            } else {
                this.drawable = new BitmapDrawable(res, addWhiteBorder(mBitmap, 3));
            }
        }

        /**
         * Stores the display size in the current orientation; for a 1080x1920 device in landscape
         * this gives displayWidth 1920 and displayHeight 1080.
         */
        private void getMetrics(Resources res) {
            // Get the real screen size
            DisplayMetrics metrics = res.getDisplayMetrics();
            // In landscape the longer side is taken as the width.
            displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Math.max(metrics.widthPixels, metrics.heightPixels)
                    : Math.min(metrics.widthPixels, metrics.heightPixels);
            displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Math.min(metrics.widthPixels, metrics.heightPixels)
                    : Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
            Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2,
                    bmp.getConfig());
            Canvas canvas = new Canvas(bmpWithBorder);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, borderSize, borderSize, null);

            return bmpWithBorder;
        }

        /**
         * Reads the image size and places the image with the given center,
         * scale, bounds and angle.
         */
        public void load(Resources res, float centerX, float centerY, float scaleX, float scaleY, float minX, float minY,
                float maxX, float maxY, float angle) {
            // Refreshes the display size so later bounds checks in setPos match the current
            // orientation.
            getMetrics(res);
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            if (firstLoad) {
                firstLoad = false;
            }

            // Stores the values as given without the on-screen check, so a first placement is
            // accepted even if it lies partly off screen.
            setScaleFirstTime(centerX, centerY, scaleX, scaleY, minX, minY, maxX, maxY, angle);
        }

        /** Unloads the image. */
        public void unload() {
            // Later draw calls fail on the null drawable and are swallowed by draw's catch, so an
            // unloaded image simply stops appearing.
            drawable = null;
        }

        /**
         * Picks per-axis scales in anisotropic mode and the single uniform scale otherwise,
         * reading the outer view's current mode at the time of the call.
         */
        public boolean setPos(PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                    newImgPosAndScale.getAngle());
        }

        /** Sets the image's properties with the given ones. */
        private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
            // keep image visible
            float ws = width / 2 * scaleX, hs = height / 2 * scaleY;
            float minX = centerX - ws, minY = centerY - hs;
            float maxX = centerX + ws, maxY = centerY + hs;

            // bounds check is done here
            if (minX > displayWidth - SCREEN_MARGIN || maxX < SCREEN_MARGIN ||
                    minY > displayHeight - SCREEN_MARGIN || maxY < SCREEN_MARGIN)
                return false;

            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;

            return true;
        }

        private boolean setScaleFirstTime(float centerX, float centerY, float scaleX, float scaleY, float minX, float minY,
                float maxX, float maxY, float angle) {
            // Unlike setPos the bounds come from the caller instead of being derived from width,
            // height and the scale factors.
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            return true;
        }

        /** Whether the given point (screen coordinates, not bitmap coordinates) is inside the image bounds. */
        public boolean containsPoint(float scrnX, float scrnY) {
            // Edges count as inside; the box is the axis-aligned one stored by load or setPos.
            return scrnX >= minX && scrnX <= maxX && scrnY >= minY && scrnY <= maxY;
        }

        /** Draw the image to the given canvas. */
        public void draw(Canvas canvas) {

            try {
                canvas.save();
                // Rotation is about the box center: translate there, rotate, translate back, so
                // the image spins in place. The angle is stored in radians and turned into degrees
                // here, e.g. 1.2 rad is about 68.8 degrees.
                float dx = (maxX + minX) / 2f, dy = (maxY + minY) / 2f;
                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
                canvas.translate(dx, dy);
                canvas.rotate(angle * 180f / (float) Math.PI);
                canvas.translate(-dx, -dy);

                // The save/restore pair keeps this image's rotation from affecting the images
                // drawn after it.
                drawable.draw(canvas);
                canvas.restore();

            } catch (Exception e) {
            }

        }

        public Bitmap getbitmap() {
            // Returns the bitmap passed to the constructor; setbitmap replaces only the drawable,
            // so this value does not change with it.
            return mBitmap;

        }

        public void setbitmap(Drawable bitmap) {
            // The new drawable is drawn inside the existing min/max box, so a replacement with
            // another aspect ratio is stretched to that box.
            this.drawable = bitmap;

        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            // Set from the drawable's intrinsic width by load, so it is 0 before the first load.
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public float getMinX() {
            return minX;
        }

        public float getMaxX() {
            return maxX;
        }

        public float getMinY() {
            return minY;
        }

        public float getMaxY() {
            return maxY;
        }

    }

    // preset positions for frames with 2 to 9 images
    HashMap<String, Float[]> ImagescalePostion2 = new HashMap<>();
    /**
     * Each map holds, per key such as centerX, scaleX, angle or the min/max bounds, one array
     * entry per image slot of a frame layout; they are filled in the three-argument constructor.
     */
    HashMap<String, Float[]> ImagescalePostion3 = new HashMap<>();
    HashMap<String, Float[]> ImagescalePostion4 = new HashMap<>();
    HashMap<String, Float[]> ImagescalePostion5 = new HashMap<>();
    HashMap<String, Float[]> ImagescalePostion6 = new HashMap<>();

    /**
     * Kept between calls, so it carries the last angle chosen into any later addImage call that
     * matches no branch.
     */
    float nextAngle = 1.2f;

}
