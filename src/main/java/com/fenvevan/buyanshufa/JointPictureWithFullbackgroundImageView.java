/*
 * Implements a custom Android View that shows a background image letterboxed into imageRect, an
 * artwork image in pictureRect and a list of stamp layers, each kept in its own frameRect, all in
 * view coordinates, so any change to imageRect must remap the others. Unselected layers are
 * pre-rendered by rebuildLayerCache into two bitmaps, one drawn under the artwork and one over it,
 * while the selected layer is drawn live by onDraw. onTouchEvent switches on touchMode to move,
 * edge-stretch, pinch-scale and rotate the artwork, the selected layer or the crop frame, and uses
 * double taps to select layers. setCutBackStatus toggles a crop mode whose frame cropRect decides
 * which part of the background becomes resultBitmap, and composeBitmap replays the same layering
 * at bitmap resolution for export.
 */
package com.fenvevan.buyanshufa;

import app.ui.JointPictureMenuListener;
import app.ui.PictureSettings;
import app.ui.AppUtils;
import app.ui.ImageUtils;

import androidx.core.content.ContextCompat;

import app.ui.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 全屏背景拼图：
 * 自定义View控件-图片显示控件（显示背景图、作品图、印章图层）。
 * 在图片上实现印章图层的点击选中、拖拽移动、拉伸、双指缩放、双指旋转，以及背景图切图框的调整。
 * 显示的图片顺序（先显示背景图，再显示作品下层的印章，接着显示作品图，最后显示作品上层的印章）
 */
public class JointPictureWithFullbackgroundImageView extends View {
    /**
     * Kept to reach the application object in addLayer, where it is cast to MyApplication for its
     * temporary directory, and to inflate the layer popup and load its background drawable.
     */
    public final Context context;
    // 背景图在View中的显示区域
    private final static int IMAGE_MOVE_TOUCH=1;
    /**
     * View-space rectangle where resultBitmap is drawn and the reference frame for everything
     * else: both layer caches are sized to it, drag and crop limits are tested against it, and
     * composeBitmap maps positions relative to it. setCutBackStatus and resetRects replace it with
     * new RectF objects instead of editing it in place, so a reference kept from earlier goes
     * stale.
     */
    public RectF imageRect = new RectF(0, 0, 0, 0);
    // 切图框区域
    public RectF cropRect = new RectF(0, 0, 0, 0);
    // 背景原图
    public Bitmap backBitmap;
    // 作品图片的显示区域
    public final RectF pictureRect = new RectF(0, 0, 0, 0);
    // 作品图片的旋转角度
    public float rotation = 0;
    // 处理后显示的背景图（切图后的结果）
    public Bitmap resultBitmap;
    // 作品图片
    public Bitmap pictureBitmap;
    //保存切割状态
    public boolean cutBack = false;
    // 作品上层的印章图层缓存
    public Bitmap layerBitmap;
    // 作品下层的印章图层缓存
    public Bitmap layerCache;
    /**
     * Stamp layers in insertion order; this is the draw order inside each cache and in
     * composeBitmap, and the double-tap hit test takes the first layer in it that contains the
     * point. Each entry holds its image only as a path in subtitleText, passed to
     * ImageUtils.rotateBitmap on every redraw to get the bitmap.
     */
    public final ArrayList<PictureSettings> layers = new ArrayList<>();
    /**
     * The layer being edited, or null. The same layer also carries enabled == true, and
     * rebuildLayerCache leaves enabled layers out of the caches so drawSelectedLayer can paint it
     * live with its frame; changing the selection needs the field, the flag and a cache rebuild
     * kept in step.
     */
    public PictureSettings selectedLayer = null;
    // 图层操作的弹出菜单
    public PopupWindow layerPopup;
    // 触摸操作模式：1 无操作，2 移动，3 双指缩放旋转，4 拉伸边
    public int touchMode = IMAGE_MOVE_TOUCH;
    //0.记录拉伸点击那个边 1.左  2. 下 3. 右 4.上
    public int dragEdge=0;
    //记录上次的坐标
    public int lastX, lastY;
    //记录上次两指连线的角度
    public float startAngle;
    //记录初始距离和当前距离
    public float startSpan, currentSpan;
    //记录点击次数
    public byte tapCount;
    //记录第一次点击时间，第二次点击时间，第二次按下时间
    public Long firstTapTime,lastTapTime,upTime;
    //记录旋转拉伸状态
    public boolean rotating = false;
    //调用构造方法
    public JointPictureWithFullbackgroundImageView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        this.context = context;

        // During construction the view has not been laid out, so getWidth() and getHeight() return
        // 0 and all three rectangles start empty; they only get real values when resetRects or
        // setBackImage run after layout.
        this.imageRect.top = 0;
        this.imageRect.bottom = getHeight();
        this.imageRect.left = 0;
        this.imageRect.right = getWidth();

        this.cropRect.top = 0;
        this.cropRect.bottom = getHeight();
        this.cropRect.left = 0;
        this.cropRect.right = getWidth();
        ///////////////////////////////////////////////////////////////////////
        this.pictureRect.top = 0;
        this.pictureRect.bottom = getHeight();
        this.pictureRect.left = 0;
        this.pictureRect.right = getWidth();
        ///////////////////////////////////////////////////////////////////////
        this.firstTapTime = System.currentTimeMillis() ;
        this.lastTapTime = System.currentTimeMillis() ;
        this.upTime = System.currentTimeMillis();
        this.tapCount = 0;
        this.cutBack=false;
    }
    //计算触点靠近旋转矩形的第几条边，0 表示都不靠近，1~4 依次为相邻顶点连成的边
    public static int hitCorner(RectF rect, float angle, int x, int y)
    {
        // Gets the four corners of rect turned by angle from AppUtils.getRotatedCorners and tests
        // the touch against each side in turn, corner pairs 0-1, 1-2, 2-3 and 3-0. The first side
        // that AppUtils.isNearLine accepts wins, so near a vertex, where two sides can both match,
        // the lower number is returned. All coordinates are truncated to int before the test.
        PointF[] corners=AppUtils.getRotatedCorners(rect,angle);
        if(AppUtils.isNearLine((int)corners[0].x,(int)corners[0].y,x,y,(int)corners[1].x,(int)corners[1].y))
        {
            return 1;
        }
        else if(AppUtils.isNearLine((int)corners[1].x,(int)corners[1].y,x,y,(int)corners[2].x,(int)corners[2].y))
        {
            return 2;
        }
        else if(AppUtils.isNearLine((int)corners[2].x,(int)corners[2].y,x,y,(int)corners[3].x,(int)corners[3].y))
        {
            return 3;
        }
        else if(AppUtils.isNearLine((int)corners[3].x,(int)corners[3].y,x,y,(int)corners[0].x,(int)corners[0].y))
        {
            return 4;
        }
        // A result of 0 leaves onTouchEvent in move mode instead of edge-stretch mode.
        return 0;
    }
    //绘画选中边框
    public static void drawSelectionFrame(Canvas canvas,PointF[] corners)
    {
        // The outline is drawn twice with the same dash pattern of 10 on and 4 off: first a black
        // pass with a 4-pixel stroke, then a white pass with a 2-pixel stroke over it, so the
        // dashed frame shows on both light and dark images.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4);
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 4 }, 1));
        paint.setStyle(Paint.Style.STROKE);
        //绘制边框的虚线
        Path path = new Path();
        // Corners are joined in array order and closed back to the first, so callers must pass
        // them in perimeter order; the axis-aligned callers pass left-top, left-bottom,
        // right-bottom, right-top, which makes the sides left, bottom, right and top.
        path.moveTo(corners[0].x,corners[0].y);
        path.lineTo(corners[1].x,corners[1].y);
        path.lineTo(corners[2].x,corners[2].y);
        path.lineTo(corners[3].x,corners[3].y);
        path.lineTo(corners[0].x,corners[0].y);
        canvas.drawPath(path, paint);
        //绘制顶点的实心方块
        paint.setStyle(Paint.Style.FILL);
        // Each handle is a square reaching 8 pixels each way from a vertex, 16 by 16 in all; for a
        // corner at (100,100) it spans 92 to 108 on both axes.
        canvas.drawRect(new RectF(corners[0].x-8, corners[0].y-8, corners[0].x+8, corners[0].y + 8), paint);
        canvas.drawRect(new RectF(corners[1].x-8, corners[1].y-8, corners[1].x+8, corners[1].y + 8), paint);
        canvas.drawRect(new RectF(corners[2].x-8, corners[2].y-8, corners[2].x+8, corners[2].y + 8), paint);
        canvas.drawRect(new RectF(corners[3].x-8, corners[3].y-8, corners[3].x+8, corners[3].y + 8), paint);
        //画各边的中点
        float c_x= (corners[1].x+corners[0].x)/2;
        float c_y= (corners[1].y+corners[0].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        c_x= (corners[2].x+corners[1].x)/2;
        c_y= (corners[2].y+corners[1].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        c_x= (corners[3].x+corners[2].x)/2;
        c_y= (corners[3].y+corners[2].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        c_x= (corners[0].x+corners[3].x)/2;
        c_y= (corners[0].y+corners[3].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        // The second pass reuses the same Paint with white colour and half the stroke width, so
        // the black dashes underneath stay visible as a 1-pixel border on each side of the white
        // ones.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 4 }, 1));
        paint.setStyle(Paint.Style.STROKE);
        Path path1 = new Path();
        path1.moveTo(corners[0].x,corners[0].y);
        path1.lineTo(corners[1].x,corners[1].y);
        path1.lineTo(corners[2].x,corners[2].y);
        path1.lineTo(corners[3].x,corners[3].y);
        path1.lineTo(corners[0].x,corners[0].y);
        canvas.drawPath(path1, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(corners[0].x-8, corners[0].y-8, corners[0].x+8, corners[0].y + 8), paint);
        canvas.drawRect(new RectF(corners[1].x-8, corners[1].y-8, corners[1].x+8, corners[1].y + 8), paint);
        canvas.drawRect(new RectF(corners[2].x-8, corners[2].y-8, corners[2].x+8, corners[2].y + 8), paint);
        canvas.drawRect(new RectF(corners[3].x-8, corners[3].y-8, corners[3].x+8, corners[3].y + 8), paint);
        //画各边的中点
        c_x= (corners[1].x+corners[0].x)/2;
        c_y= (corners[1].y+corners[0].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        c_x= (corners[2].x+corners[1].x)/2;
        c_y= (corners[2].y+corners[1].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        c_x= (corners[3].x+corners[2].x)/2;
        c_y= (corners[3].y+corners[2].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
        c_x= (corners[0].x+corners[3].x)/2;
        c_y= (corners[0].y+corners[3].y)/2;
        canvas.drawRect(new RectF(c_x-8, c_y-8, c_x+8, c_y +8), paint);
    }
    //计算二指触点间距离
    public static float pointerSpacing(MotionEvent event)
    {
        // Needs at least two pointers in the event, which is why only the two-finger branches call
        // it; the result is plain Euclidean distance, e.g. offsets of 3 and 4 pixels give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 保存切图，给图层集合数组增加成员
    public final void addLayer(int cropIndex, Bitmap bitmap)
    {
        // The application object supplies tempDir, the folder where each layer's image is written;
        // afterwards the layer keeps only that path.
        MyApplication application=(MyApplication) context.getApplicationContext();
        int index=0;
        //创建图层
        PictureSettings layer = new PictureSettings();
        //保存编号
        layer.cropIndex = cropIndex;
        // New layers start unrotated; further down they get styleIndex 0, which rebuildLayerCache
        // routes to layerBitmap, drawn above the artwork, and the cache is rebuilt only after the
        // layer is added so the new stamp appears.
        layer.rotation = 0;
        // The file index comes from the last layer's sizeIndex plus one rather than from
        // layers.size(), so the new name follows the last entry's index even after deletions
        // shorten the list; with a last sizeIndex of 4 the path ends in jointyinpicture5. For the
        // first layer the index stays 0 and sizeIndex is not assigned here.
        if(layers.size()==0)
        {
            index=0;
        }
        else
        {
            index=layers.get(layers.size()-1).sizeIndex+1;
            layer.sizeIndex = index;
        }
        // 保存切割图
        layer.subtitleText = application.tempDir + "jointyinpicture"+ index;
        // The image is written to the path before the bitmap is recycled, and later draws reach it
        // only through that path, so the caller must not use the passed bitmap afterwards. The
        // position then comes from pictureRect, so the artwork must already be placed.
        ImageUtils.saveWatermarkedPng(bitmap, layer.subtitleText);
        // 释放参数底图，因为已经保存到文件
        bitmap.recycle();

        // 计算图层的位置
        updateLayerCorners(layer);

        // 颜色模式
        layer.colorIndex = 3;
        // 层显示顺序
        layer.styleIndex = 0;
        //添加进入数组
        layers.add(layer);

        //重新计算缓存图片
        rebuildLayerCache();
    }

    /**
     * Switches crop mode on or off and converts every view-space rectangle between the two
     * displays: in crop mode the whole background is shown with cropRect as an editable frame,
     * outside it only the cropped part is shown, fitted to the view. checkTarget only matters when
     * leaving: true applies the frame by cutting resultBitmap and remapping artwork and layers,
     * false discards the edited frame. Calling with the current state does nothing.
     */
    public final void setCutBackStatus(boolean status,boolean checkTarget)
    {
        if(cutBack==status)
            return;
        // The flag is flipped before the same-rectangle check, so even when nothing was cropped
        // the mode still changes and only the geometry work is skipped.
        cutBack=status;

        //进入切图状态时，取消图层的选中
        if(cutBack==true&&selectedLayer!=null)
        {
            // Clearing enabled as well as the reference returns the layer to the caches, and the
            // rebuild makes it appear there, since a selected layer is left out of them.
            selectedLayer.enabled=false;
            selectedLayer=null;
            rebuildLayerCache();
        }
        //如果imageRect 和 cropRect都一样，则没有什么变化
        if(AppUtils.isSameRect(imageRect,cropRect))
        {
            invalidate();
            return;
        }
        // Entering crop mode: the displayed imageRect holds only the cropped part, and cropRect,
        // left untouched when the crop was applied, still marks where that part sat in the full
        // fitted background, so content is mapped from imageRect into cropRect.
        if(cutBack)
        {
            //恢复切图前的大小
            RectF image=computeFitRect(backBitmap);
            //计算缩放比例
            float scale=cropRect.height()/imageRect.height();
            //缩放、移动作品图
            float width=pictureRect.width();
            float height=pictureRect.height();
            // scale is cropRect height over imageRect height; with a displayed area 1200 high and
            // a frame 600 high it is 0.5, so a 400-wide artwork becomes 200 wide. Left and top go
            // through ViewHelper.remapCoordinate between the two rectangles' origins, and right
            // and bottom are rebuilt from the saved width and height so the size scales by exactly
            // scale.
            pictureRect.left=ViewHelper.remapCoordinate(pictureRect.left,imageRect.left,scale,cropRect.left);
            pictureRect.right=width*scale+pictureRect.left;
            pictureRect.top=ViewHelper.remapCoordinate(pictureRect.top,imageRect.top,scale,cropRect.top);
            pictureRect.bottom=height*scale+pictureRect.top;
            //处理layers中图像（按照图片缩放的比例进行移动）
            for(int i=0;i<layers.size();i++)
            {
                // Layers get the same mapping as the artwork so they keep their place relative to
                // it; only each layer's frameRect changes, not its cropRect or outlineRect.
                PictureSettings layer=layers.get(i);
                //缩放、移动各layer图层
                float layerWidth=layer.frameRect.width();
                float layerHeight=layer.frameRect.height();
                layer.frameRect.left=ViewHelper.remapCoordinate(layer.frameRect.left,imageRect.left,scale,cropRect.left);
                layer.frameRect.right=layerWidth*scale+layer.frameRect.left;
                layer.frameRect.top=ViewHelper.remapCoordinate(layer.frameRect.top,imageRect.top,scale,cropRect.top);
                layer.frameRect.bottom=layerHeight*scale+layer.frameRect.top;
            }
            //复制原图显示
            resultBitmap=ImageUtils.copyBitmap(backBitmap);
            // imageRect is replaced by the fitted rectangle only after the mapping above, which
            // needed the old imageRect; the cache is rebuilt because its size and offsets come
            // from imageRect.
            imageRect=image;
            rebuildLayerCache();
        }
        else if(checkTarget)
        {
            //计算返回图像在原图的比例
            float scale=backBitmap.getHeight()/imageRect.height();
            //计算裁切后图像的位置
            RectF rect=new RectF(0,0,0,0);
            // Converts the frame from view pixels to background pixels: scale is bitmap height per
            // displayed pixel, so with a 2000-pixel-high bitmap shown 1000 high it is 2, and a
            // frame starting 50 pixels right of imageRect.left starts at 100 in the bitmap.
            rect.left=(cropRect.left-imageRect.left)*scale;
            rect.right=rect.left+cropRect.width()*scale;
            rect.top=(cropRect.top-imageRect.top)*scale;
            rect.bottom=rect.top+cropRect.height()*scale;
            //截取原图中切图框的部分
            resultBitmap=ImageUtils.cropBitmap(ImageUtils.copyBitmap(backBitmap), rect);
            //计算切图后在View中的显示区域
            RectF image=new RectF(0,0,0,0);
            // The display area for the cropped image is chosen by comparing aspect ratios; border
            // is 0, so the image reaches the view edges on the side it fills.
            float border=0;
            float cropRatio=cropRect.width()/cropRect.height();
            //当View的宽高比大于切图的宽高比，那么左右空白，否则上下空白
            if((float)getWidth()/getHeight()>cropRatio)
            {
                // View wider than the crop: full height, centred across. For a 1920×1080 view and
                // a square crop, right = (1080·1 + 1920)/2 = 1500, and left comes from
                // ViewHelper.remainderDivided with the same inputs.
                image.top=border;
                image.bottom=(int)(getHeight());
                image.left=(int)ViewHelper.remainderDivided(getHeight(),cropRatio,getWidth(),2.0f);
                image.right=(int)((getHeight()*cropRatio+getWidth())/2.0f);
            }
            else
            {
                // View narrower than the crop: full width, centred down. For a 1080×1920 view and
                // a square crop, top = (1920 − 1080)/2 = 420 and bottom = (1080 + 1920)/2 = 1500.
                image.left=border;
                image.right=(int)(getWidth());
                image.top=(int)((getHeight()-getWidth()/cropRatio)/2.0f);
                image.bottom=(int)((getWidth()/cropRatio+getHeight())/2.0f);
            }
            //计算缩放比例
            float scale1=image.height()/cropRect.height();
            //缩放、移动作品图
            float width=pictureRect.width();
            float height=pictureRect.height();
            // scale1 runs the other way, displayed height over frame height, so the framed content
            // grows to fill image; a 540-high frame shown in the 1080-high area above gives 2, and
            // every position is mapped from cropRect's origin to image's origin.
            pictureRect.left=ViewHelper.remapCoordinate(pictureRect.left,cropRect.left,scale1,image.left);
            pictureRect.right=width*scale1+pictureRect.left;
            pictureRect.top=ViewHelper.remapCoordinate(pictureRect.top,cropRect.top,scale1,image.top);
            pictureRect.bottom=height*scale1+pictureRect.top;
            //处理layers中图像（按照图片缩放的比例进行移动）
            for(int i=0;i<layers.size();i++)
            {
                PictureSettings layer=layers.get(i);
                //缩放、移动各layer图层
                float layerWidth=layer.frameRect.width();
                float layerHeight=layer.frameRect.height();
                // Layers are mapped with the same origin pair and scale as the artwork so their
                // relative positions survive the crop.
                layer.frameRect.left=ViewHelper.remapCoordinate(layer.frameRect.left,cropRect.left,scale1,image.left);
                layer.frameRect.right=layerWidth*scale1+layer.frameRect.left;
                layer.frameRect.top=ViewHelper.remapCoordinate(layer.frameRect.top,cropRect.top,scale1,image.top);
                layer.frameRect.bottom=layerHeight*scale1+layer.frameRect.top;
            }

            // cropRect is left as it is, so that entering crop mode later can map the display back
            // into it.
            imageRect=image;
            rebuildLayerCache();
        }
        else
        {
            //将cropRect设置为imageRect
            cropRect=new RectF(imageRect);
        }
        // Leaving without checkTarget skips the crop and only resets cropRect to a new copy of
        // imageRect, so later frame edits do not move imageRect; in every case the view is then
        // redrawn.
        invalidate();
    }

    //按裁切编号计算图层的初始位置
    public final void updateLayerCorners(PictureSettings layer)
    {
        // The corner is chosen from cropIndex: 5 and 6 go to the top-right, 4 and 7 to 10 to the
        // bottom-right, any other value to the bottom-left. The side is one fifth of pictureRect's
        // width in both directions, so the layer starts square; with pictureRect (100,200,600,900)
        // the side is 100 and case 5 gives (500,200,600,300).
        switch (layer.cropIndex)
        {
            //右上角
            case 5:
            case 6:
                // cropRect, frameRect and outlineRect get equal but separate RectF objects, so
                // moving frameRect while editing leaves the other two at the starting place.
                layer.cropRect=new RectF(
                        pictureRect.right-0.2f*pictureRect.width(),
                        pictureRect.top,
                        pictureRect.right,
                        pictureRect.top+0.2f*pictureRect.width()
                );
                layer.frameRect=new RectF(
                        pictureRect.right-0.2f*pictureRect.width(),
                        pictureRect.top,
                        pictureRect.right,
                        pictureRect.top+0.2f*pictureRect.width()
                );
                layer.outlineRect=new RectF(
                        pictureRect.right-0.2f*pictureRect.width(),
                        pictureRect.top,
                        pictureRect.right,
                        pictureRect.top+0.2f*pictureRect.width()
                );
                break;
            //右下角
            case 7:
            case 8:
            case 9:
            case 10:
            case 4:
                // Bottom-right: with pictureRect (100,200,600,900) the square is
                // (500,800,600,900).
                layer.cropRect=new RectF(
                        pictureRect.right-0.2f*pictureRect.width(),
                        pictureRect.bottom-0.2f*pictureRect.width(),
                        pictureRect.right,
                        pictureRect.bottom
                );
                layer.frameRect=new RectF(
                        pictureRect.right-0.2f*pictureRect.width(),
                        pictureRect.bottom-0.2f*pictureRect.width(),
                        pictureRect.right,
                        pictureRect.bottom
                );
                layer.outlineRect=new RectF(
                        pictureRect.right-0.2f*pictureRect.width(),
                        pictureRect.bottom-0.2f*pictureRect.width(),
                        pictureRect.right,
                        pictureRect.bottom
                );
                break;
            //左下角
            default:
                // Bottom-left: the same pictureRect gives (100,800,200,900).
                layer.cropRect=new RectF(
                        pictureRect.left,
                        pictureRect.bottom-0.2f*pictureRect.width(),
                        pictureRect.left+0.2f*pictureRect.width(),
                        pictureRect.bottom
                );
                layer.frameRect=new RectF(
                        pictureRect.left,
                        pictureRect.bottom-0.2f*pictureRect.width(),
                        pictureRect.left+0.2f*pictureRect.width(),
                        pictureRect.bottom
                );
                layer.outlineRect=new RectF(
                        pictureRect.left,
                        pictureRect.bottom-0.2f*pictureRect.width(),
                        pictureRect.left+0.2f*pictureRect.width(),
                        pictureRect.bottom
                );
                break;
        }
    }
    //绘制选中图片
    public final void drawSelectedLayer(Canvas canvas)
    {
        // Draws only the selected layer, straight onto the view canvas, so its live moves,
        // stretches and turns show without rebuilding the caches on every touch; onDraw calls it
        // before or after the artwork according to styleIndex.
        if(selectedLayer==null)
            return;
        // The layer's bitmap is requested from its stored path through ImageUtils.rotateBitmap on
        // every call, so this runs each frame while a layer is selected. When the frame has been
        // stretched out of square and the layer is rotated, the bitmap first goes through
        // ImageUtils.scaleBitmap with height/width, e.g. 2 for a 100×200 frame.
        Bitmap bitmap=ImageUtils.rotateBitmap(selectedLayer.subtitleText);
        //如果是带角度的
        if(selectedLayer.rotation!=0)
        {
            //检测如果不是正方形，按比例缩放
            if(selectedLayer.frameRect.height()/selectedLayer.frameRect.width()!=1)
            {
                //要旋转的图片比例已经变形了，需要恢复比例
                float scale=selectedLayer.frameRect.height()/selectedLayer.frameRect.width();
                //缩放图片
                bitmap= ImageUtils.scaleBitmap(bitmap,scale);
            }
            //计算4点的坐标
            PointF[] corners=AppUtils.getRotatedCorners(selectedLayer.frameRect,selectedLayer.rotation);
            //计算左上角坐标，右下角坐标，否则无法画图
            float left=Math.min(Math.min(Math.min(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
            // The turned image is drawn into the axis-aligned box around the four rotated corners,
            // found by min and max on each axis; if the corners are the frame turned by 45°, a
            // 100×100 frame gives a box about 141 pixels wide.
            float right=Math.max(Math.max(Math.max(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
            float top=Math.min(Math.min(Math.min(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
            float bottom=Math.max(Math.max(Math.max(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
            //构建该区域
            RectF rect=new RectF(left,top,right,bottom);
            //旋转位图
            bitmap= ImageUtils.scaleColorChannels(bitmap,selectedLayer.rotation);
            // 绘制旋转以后的bitmap
            canvas.drawBitmap(bitmap,null,rect,null);
            //绘画选择外圈虚线
            drawSelectionFrame(canvas,corners);
        }
        else
        {
            // 绘制bitmap
            canvas.drawBitmap(bitmap,null,selectedLayer.frameRect,null);
            //绘画选择外圈虚线
            drawSelectionFrame(canvas,new PointF[]{
                    new PointF(selectedLayer.frameRect.left,selectedLayer.frameRect.top),
                    new PointF(selectedLayer.frameRect.left,selectedLayer.frameRect.bottom),
                    new PointF(selectedLayer.frameRect.right,selectedLayer.frameRect.bottom),
                    new PointF(selectedLayer.frameRect.right,selectedLayer.frameRect.top)
            });
        }
    }
    //设置作品图片，isequal为true时退出切图状态并重设位置
    public final void setPictureBitmap(Bitmap bitmap, Boolean isequal)
    {
        // With isequal true the artwork, background and layers all go back to their fitted
        // starting places; with false only a redraw happens, so the new bitmap is stretched into
        // the old pictureRect. isequal is a boxed Boolean, so passing null throws on unboxing.
        pictureBitmap=bitmap;
        if(isequal)
        {
            // Setting cutBack directly skips setCutBackStatus's remapping; resetRects(true) then
            // rebuilds every rectangle from the bitmaps.
            this.cutBack=false;
            resetRects(true);
        }
        else
            invalidate();
    }
    //合成图片（isWaterMark表示是否添加水印标签，bCutBack表示是否绘制背景图）
    public final Bitmap composeBitmap(boolean isWaterMark,boolean bCutBack)
    {
        // Renders the composition at bitmap resolution in the same order as onDraw: background,
        // layers below the artwork, artwork, layers above. Returns null when either the background
        // result or the artwork is missing.
        if(resultBitmap==null)
            return null;
        if(pictureBitmap==null)
            return null;
        //作品图与背景图的高度比例
        int scale=pictureBitmap.getHeight()/resultBitmap.getHeight() ;
        //计算输出图片的放大倍数
        float s= Math.max(1,pictureBitmap.getWidth()*scale/resultBitmap.getWidth());
        //计算需要生成的图片大小
        Bitmap bitmapout = Bitmap.createBitmap((int)(resultBitmap.getWidth()*s),(int)(resultBitmap.getHeight()*s), Bitmap.Config.ARGB_8888);
        //canvas初始化
        Canvas canvas = new Canvas(bitmapout);
        // The output is resultBitmap's size times s, and s is a whole number from integer
        // arithmetic: a 3000-high artwork on a 1000-high background gives scale 3, and a 2000-wide
        // artwork against a 1000-wide background gives s = 2000·3/1000 = 6; when the artwork is
        // shorter than the background, scale is 0 and s falls back to 1.
        RectF rectF=new RectF(0,0,resultBitmap.getWidth()*s,resultBitmap.getHeight()*s);
        //绘制背景图
        if(bCutBack)
            canvas.drawBitmap(resultBitmap, null, rectF, null);
        //绘制作品下层的图层
        if (layers.size() > 0) {
            // The first pass takes layers whose styleIndex is not 0, the ones kept below the
            // artwork; the later pass takes those whose styleIndex is not 1. Both passes scan the
            // same list, so each layer is drawn exactly once only while its styleIndex is 0 or 1.
            for (int j = 0; j < layers.size(); j++) {
                PictureSettings layer = layers.get(j);
                if (layer.styleIndex != 0) {
                    //初始化图层的区域
                    RectF bounds = new RectF(0, 0, 0, 0);
                    //按照相对背景图片的区域，根据缩放后背景图底图的宽度，综合下来计算出bounds图层的位置、大小
                    bounds.left = (rectF.left + rectF.width() * (layer.frameRect.left - imageRect.left) / imageRect.width());
                    // Each view position becomes output pixels by its share of imageRect: with
                    // imageRect.left 100 and width 800 and a 2400-wide output, a frame left of 300
                    // maps to 2400·200/800 = 600.
                    bounds.right = (rectF.left + rectF.width() * (layer.frameRect.right - imageRect.left) / imageRect.width());
                    bounds.top = (rectF.top + rectF.height() * (layer.frameRect.top - imageRect.top) / imageRect.height());
                    bounds.bottom = (rectF.top + rectF.height() * (layer.frameRect.bottom - imageRect.top) / imageRect.height());
                    //旋转角度保留
                    Bitmap bitmap=ImageUtils.rotateBitmap(layer.subtitleText);
                    // Rotated layers follow the screen path at output scale: the enclosing box of
                    // the rotated corners of the output-space bounds receives the image returned
                    // by ImageUtils.scaleColorChannels for the layer's angle.
                    if(layer.rotation!=0)
                    {
                        //计算4点的坐标
                        PointF[] corners=AppUtils.getRotatedCorners(bounds,layer.rotation);
                        //计算左上角坐标，右下角坐标，否则无法画图
                        float left=Math.min(Math.min(Math.min(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                        float right=Math.max(Math.max(Math.max(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                        float top=Math.min(Math.min(Math.min(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                        float bottom=Math.max(Math.max(Math.max(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                        //转化成图片的位置
                        RectF rect=new RectF(left,top,right,bottom);
                        //旋转位图
                        bitmap= ImageUtils.scaleColorChannels(bitmap,layer.rotation);
                        // 绘制旋转以后的bitmap
                        canvas.drawBitmap(bitmap,null,rect,null);
                    }
                    else
                        canvas.drawBitmap(bitmap, null, bounds, null);
                }
            }
        }
        //canvas绘制作品图片
        if(pictureBitmap!=null)
        {
            //初始化图层的区域
            RectF bounds = new RectF(0, 0, 0, 0);
            //按照相对背景图片的区域，根据缩放后背景图底图的宽度，综合下来计算出bounds图层的位置、大小
            bounds.left = (rectF.left + rectF.width() * (pictureRect.left - imageRect.left) / imageRect.width());
            // The artwork uses the same proportional mapping as the layers, so its place in the
            // export matches the screen apart from the change of resolution.
            bounds.right = (rectF.left + rectF.width() * (pictureRect.right - imageRect.left) / imageRect.width());
            bounds.top = (rectF.top + rectF.height() * (pictureRect.top - imageRect.top) / imageRect.height());
            bounds.bottom = (rectF.top + rectF.height() * (pictureRect.bottom - imageRect.top) / imageRect.height());
            //旋转角度保留
            if(rotation!=0)
            {
                Bitmap bitmap= ImageUtils.copyBitmap(pictureBitmap);
                //计算4点的坐标
                PointF[] corners=AppUtils.getRotatedCorners(bounds,rotation);
                //计算左上角坐标，右下角坐标，否则无法画图
                float left=Math.min(Math.min(Math.min(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                float right=Math.max(Math.max(Math.max(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                float top=Math.min(Math.min(Math.min(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                float bottom=Math.max(Math.max(Math.max(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                //转化成图片的位置
                RectF rect=new RectF(left,top,right,bottom);
                //旋转位图
                bitmap= ImageUtils.scaleColorChannels(bitmap,rotation);
                // 绘制旋转以后的bitmap
                canvas.drawBitmap(bitmap,null,rect,null);
            }
            else
                canvas.drawBitmap(pictureBitmap,null,bounds,null);
        }
        //绘制作品上层的图层
        if (layers.size() > 0) {
            for (int j = 0; j < layers.size(); j++) {
                PictureSettings layer = layers.get(j);
                // Upper pass: every layer whose styleIndex is not 1, which includes the default 0
                // given by addLayer.
                if (layer.styleIndex != 1) {
                    //初始化图层的区域
                    RectF bounds = new RectF(0, 0, 0, 0);
                    //按照相对背景图片的区域，根据缩放后背景图底图的宽度，综合下来计算出bounds图层的位置、大小
                    bounds.left = (rectF.left + rectF.width() * (layer.frameRect.left - imageRect.left) / imageRect.width());
                    bounds.right = (rectF.left + rectF.width() * (layer.frameRect.right - imageRect.left) / imageRect.width());
                    bounds.top = (rectF.top + rectF.height() * (layer.frameRect.top - imageRect.top) / imageRect.height());
                    bounds.bottom = (rectF.top + rectF.height() * (layer.frameRect.bottom - imageRect.top) / imageRect.height());
                    //旋转角度保留
                    Bitmap bitmap=ImageUtils.rotateBitmap(layer.subtitleText);
                    if(layer.rotation!=0)
                    {
                        //计算4点的坐标
                        PointF[] corners=AppUtils.getRotatedCorners(bounds,layer.rotation);
                        //计算左上角坐标，右下角坐标，否则无法画图
                        float left=Math.min(Math.min(Math.min(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                        float right=Math.max(Math.max(Math.max(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                        float top=Math.min(Math.min(Math.min(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                        float bottom=Math.max(Math.max(Math.max(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                        //转化成图片的位置
                        RectF rect=new RectF(left,top,right,bottom);
                        //旋转位图
                        bitmap= ImageUtils.scaleColorChannels(bitmap,layer.rotation);
                        // 绘制旋转以后的bitmap
                        canvas.drawBitmap(bitmap,null,rect,null);
                    }
                    else
                        canvas.drawBitmap(bitmap, null, bounds, null);
                }
            }
        }
        //添加水印标签
        if (isWaterMark)
            ImageUtils.drawTextFooter(canvas,(int)(resultBitmap.getWidth()*s),(int)(resultBitmap.getHeight()*s),"2",0);
        //保存
        canvas.save();
        //停止绘制
        canvas.restore();
        //交给调用函数处理
        return bitmapout;
    }

    //获取是否切割状态
    public boolean getCutBackStatus()
    {
        return cutBack;
    }

    //计算图片在View中居中适配的位置
    public final RectF computeFitRect(Bitmap bitmap)
    {
        // 计算图片在View中的实际位置矩形
        RectF imageRect = new RectF(0, 0, 0, 0);
        // Letterboxes the bitmap into the view: if the view is relatively wider than the bitmap
        // the result takes the full height and is centred across, otherwise the full width,
        // centred down. The view must already have a size, since during construction both sizes
        // are 0; edges are truncated to whole pixels.
        int viewW = getWidth();
        int viewH = getHeight();
        float viewRatio = viewW / (float) viewH;

        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();
        float imgRatio = bmpW / (float) bmpH;

        // Example: a 1080×1920 view (ratio 0.5625) with a 2000×1000 bitmap (ratio 2) takes the
        // else branch: left 0, right 1080, top (1920 − 540)/2 = 690, bottom (540 + 1920)/2 = 1230.
        if (viewRatio > imgRatio) {
            imageRect.top = 0;
            imageRect.bottom = getHeight();
            // In the wide-view case right is (viewW + viewH·ratio)/2; a 1920×1080 view with a
            // 1000×1000 bitmap gives (1920 + 1080)/2 = 1500, while left comes from
            // ViewHelper.remainderDivided.
            imageRect.left = (int) ViewHelper.remainderDivided(getHeight(), imgRatio, getWidth(), 2.0f);
            imageRect.right = (int) ((getWidth() + getHeight() * imgRatio) / 2);
        } else {
            imageRect.left = 0;
            imageRect.right = getWidth();
            imageRect.top = (int) ((getHeight() - getWidth() / imgRatio) / 2);
            imageRect.bottom = (int) ((getWidth() / imgRatio + getHeight()) / 2);
        }
        return imageRect;
    }

    //重绘图片层缓存
    public final void rebuildLayerCache()
    {
        // 重新生成透明图层
        if (layerBitmap != null)
        {
            // Both caches are dropped first, so if imageRect is empty below they stay null and
            // onDraw skips them; the old bitmaps are released by reference only, with no recycle
            // call.
            layerBitmap = null;
        }
        if (layerCache != null)
        {
            layerCache = null;
        }

        // 检查imageRect是否有效
        if (imageRect.width() == 0 || imageRect.height() == 0)
        {
            return; // 如果视图还没有实际尺寸，不进行处理
        }

        // 创建两个透明Bitmap，分别用于作品上层和作品下层
        layerBitmap = Bitmap.createBitmap((int) imageRect.width(),
                (int) imageRect.height(), Bitmap.Config.ARGB_8888);
        // Both caches take imageRect's size truncated to int and are drawn back over imageRect in
        // onDraw, so layer positions below are shifted by imageRect's origin into cache-local
        // pixels.
        layerCache = Bitmap.createBitmap((int) imageRect.width(),
                (int) imageRect.height(), Bitmap.Config.ARGB_8888);

        Canvas frontLayerCanvas = new Canvas(layerBitmap); // 前画布
        Canvas backLayerCanvas = new Canvas(layerCache); // 后画布

        // 绘制所有图层
        int layerCount = layers.size();
        for (int i = 0; i < layerCount; i++)
        {
            // The local layerBitmap declared below shadows the field of the same name: inside the
            // loop it is one layer's image, and the upper cache field is reached only through
            // frontLayerCanvas.
            PictureSettings layer = layers.get(i);
            //选中的图层单独绘制，这里跳过
            if(layer.enabled)
                continue;
            // 获取当前图层bitmap
            Bitmap layerBitmap = ImageUtils.rotateBitmap(layer.subtitleText);

            // Rotated layers: a frame stretched out of square gets its bitmap rescaled by
            // height/width first, as in drawSelectedLayer, then the image fills the bounding box
            // of the rotated corners, all in cache-local coordinates.
            if(layer.rotation!=0)
            {
                //检测如果不是正方形，按比例缩放
                if(layer.frameRect.height()/layer.frameRect.width()!=1)
                {
                    //要旋转的图片比例已经变形了，需要恢复比例
                    float scale=layer.frameRect.height()/layer.frameRect.width();
                    //缩放图片
                    layerBitmap= ImageUtils.scaleBitmap(layerBitmap,scale);
                }

                // Example of the shift: with imageRect.left 100 and imageRect.top 420, a frame at
                // (300,500,400,600) lands at (200,80,300,180) inside the cache.
                RectF rectF=new RectF(layer.frameRect.left-imageRect.left,layer.frameRect.top-imageRect.top,
                        layer.frameRect.right-imageRect.left,layer.frameRect.bottom-imageRect.top);
                //计算4点的坐标
                PointF[] corners=AppUtils.getRotatedCorners(rectF,layer.rotation);
                //计算左上角坐标，右下角坐标，否则无法画图
                float left=Math.min(Math.min(Math.min(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                float right=Math.max(Math.max(Math.max(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                float top=Math.min(Math.min(Math.min(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                float bottom=Math.max(Math.max(Math.max(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                //构建该区域
                RectF rect=new RectF(left,top,right, bottom);
                //旋转位图
                layerBitmap= ImageUtils.scaleColorChannels(layerBitmap,layer.rotation);
                // 根据图层类型，在对应的画布上绘制
                if (layer.styleIndex == 0)
                {
                    // styleIndex 0 goes to layerBitmap, painted over the artwork; any other value
                    // goes to layerCache, painted under it.
                    frontLayerCanvas.drawBitmap(layerBitmap, null, rect, null);
                }
                else
                {
                    backLayerCanvas.drawBitmap(layerBitmap, null, rect, null);
                }
            }
            else
            {
                // 在bounds中绘制bitmap(未旋转)
                RectF rectF=new RectF(layer.frameRect.left-imageRect.left,layer.frameRect.top-imageRect.top,
                        layer.frameRect.right-imageRect.left,layer.frameRect.bottom-imageRect.top);
                // 根据图层类型，在对应的画布上绘制
                if (layer.styleIndex == 0)
                {
                    // Unrotated layers are stretched to their shifted frame with no aspect
                    // correction and routed by the same styleIndex rule.
                    frontLayerCanvas.drawBitmap(layerBitmap, null, rectF, null);
                }
                else
                {
                    backLayerCanvas.drawBitmap(layerBitmap, null, rectF, null);
                }
            }
        }

        frontLayerCanvas.save();
        backLayerCanvas.save();

        frontLayerCanvas.restore();
        backLayerCanvas.restore();

    }

    //重载父类绘制功能
    @Override
    public final void onDraw(Canvas canvas) {
        // Draw order is fixed here: background, the selected layer if it belongs below, the lower
        // cache, the artwork, the upper cache, the selected layer if it belongs above, and in crop
        // mode the frame. Layers and artwork are drawn only when pictureBitmap exists, so with no
        // artwork the stamps stay hidden even if layers is not empty.
        super.onDraw(canvas);

        //如果存在处理过的底图，显示处理过的图片
        if (resultBitmap != null) {
            // resultBitmap is stretched to imageRect, which is why setCutBackStatus recomputes
            // imageRect from the crop's aspect ratio whenever it cuts resultBitmap.
            canvas.drawBitmap(resultBitmap, null,imageRect, null);
        }
        // 绘制作品图片及图层
        if (this.pictureBitmap != null) {
            //绘制带框选标签的小图，在作品下面
            if(selectedLayer!=null)
            {
                // styleIndex 1 means below the artwork, so the selected layer is drawn before the
                // lower cache and the artwork.
                if(selectedLayer.styleIndex == 1)
                {
                    drawSelectedLayer(canvas);
                }
            }
            //添加作品下层的印章层
            if(layerCache!=null)
            {
                // The lower cache spans imageRect, the same rectangle its pixels were laid out
                // against in rebuildLayerCache.
                canvas.drawBitmap(layerCache, null, imageRect, null);
            }
            //绘制作品图片
            if(rotation!=0)
            {
                // A rotated artwork is copied, passed with the angle to
                // ImageUtils.scaleColorChannels and drawn into the box around pictureRect's
                // rotated corners; pictureRect itself stays axis-aligned, with the angle kept
                // apart in rotation.
                Bitmap bitmap= ImageUtils.copyBitmap(pictureBitmap);
                //计算4点的坐标
                PointF[] corners=AppUtils.getRotatedCorners(pictureRect,rotation);
                //计算左上角坐标，右下角坐标，否则无法画图
                float left=Math.min(Math.min(Math.min(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                float right=Math.max(Math.max(Math.max(corners[0].x,corners[1].x),corners[2].x),corners[3].x);
                float top=Math.min(Math.min(Math.min(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                float bottom=Math.max(Math.max(Math.max(corners[0].y,corners[1].y),corners[2].y),corners[3].y);
                //转化成图片的位置
                RectF rect=new RectF(left,top,right,bottom);
                //旋转位图
                bitmap= ImageUtils.scaleColorChannels(bitmap,rotation);
                // 绘制旋转以后的bitmap
                canvas.drawBitmap(bitmap,null,rect,null);
            }
            else
                canvas.drawBitmap(pictureBitmap, null,pictureRect, null);
            //绘制作品上层的印章层
            if(layerBitmap!=null)
            {
                canvas.drawBitmap(layerBitmap,null,imageRect, null);
            }
            //绘制带框选标签的小图，在作品上面
            if(selectedLayer!=null)
            {
                if(selectedLayer.styleIndex == 0)
                {
                    drawSelectedLayer(canvas);
                }
            }
        }
        //绘制切图框选区域
        if(resultBitmap!=null&&cutBack)
        {
            // The crop frame needs a result bitmap and crop mode, and is drawn after everything
            // else so it stays on top; its corner order gives drawSelectionFrame the sides left,
            // bottom, right and top.
            drawSelectionFrame(canvas,new PointF[]{
                    new PointF(cropRect.left,cropRect.top),
                    new PointF(cropRect.left,cropRect.bottom),
                    new PointF(cropRect.right,cropRect.bottom),
                    new PointF(cropRect.right,cropRect.top)
            });
        }
    }

    //处理touch事件
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every path returns true, so the view receives the whole gesture. touchMode drives the
        // flow: ACTION_DOWN picks 2 (move) or 4 (edge stretch), a second finger switches 2 to 3
        // (pinch and rotate), and lifting one of several fingers drops to 1, after which moves are
        // ignored until the next ACTION_DOWN. The target is the selected layer if any, else
        // cropRect in crop mode, else the artwork.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //第一个手指按下
            case MotionEvent.ACTION_DOWN: {
                //记录点击时间，用于判断连续点击
                long downTime=System.currentTimeMillis();
                if(tapCount==0)
                {
                    //间隔超过0.5秒，重新记录第一次点击时间
                    if(downTime-firstTapTime>500)
                        firstTapTime=downTime;
                }
                else if(downTime-lastTapTime<300)
                    upTime=System.currentTimeMillis();
                    //如果两次点击间时间差太大，重新开始计数
                else
                {
                    tapCount=0;
                    firstTapTime=downTime;
                }
                // 记录触点按下的位置
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The press point seeds lastX and lastY, which every move step measures from.
                lastX = x;
                lastY = y;
                //默认移动模式
                touchMode=2;
                // 检测是否点中选中图层或切图框的边（拉伸模式）
                if(selectedLayer!=null)
                {
                    // Edge stretching is tested against the selected layer first; the crop frame
                    // is tested only when no layer is selected and crop mode is on. dragEdge keeps
                    // the side number from hitCorner for the ACTION_MOVE branch.
                    if((dragEdge=hitCorner(selectedLayer.frameRect,selectedLayer.rotation,x,y))>0)
                    {
                        rotating=false;
                        touchMode=4;
                    }
                }
                else if(cutBack&&(dragEdge=hitCorner(cropRect,0,x,y))>0)
                {
                    rotating=false;
                    touchMode=4;
                }
                break;
            }
            //移动手指
            case MotionEvent.ACTION_MOVE:
                //单指移动（未进入旋转状态时）
                if((this.touchMode==2||(this.touchMode==3&& event.getPointerCount()==1))&&rotating==false)
                {
                    //手指坐标
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    //检测移动距离，大于2像素才记录
                    if (Math.sqrt((x - lastX)* (x - lastX) + (y - lastY)
                            * (y - lastY)) > 2) {
                        // Moves of 2 pixels or less are ignored without advancing lastX and lastY,
                        // so slow drags add up until they pass the threshold; each accepted step
                        // moves by the full offset from the last accepted point.
                        int imgXoff = lastX;
                        int imgYoff = lastY;
                        //如果没有选中，移动作品图片
                        if(selectedLayer==null&&cutBack==false)
                        {
                            if(pictureBitmap!=null)
                            {
                                // Each axis is checked on its own: the step is applied only if the
                                // artwork would still overlap imageRect on that axis. With
                                // imageRect.right 1000 and pictureRect.left 990, a 20-pixel drag
                                // right is refused across while the vertical part of the same step
                                // still goes through.
                                boolean change=false;
                                // rect is the same object as pictureRect, so the edits below move
                                // the artwork directly.
                                RectF rect=pictureRect;
                                //拖拽移动图片
                                if ((rect.left+x-imgXoff < imageRect.right)&&(rect.right+x-imgXoff > imageRect.left))
                                {
                                    //按照拉动距离移动，不完全移出imageRect区域
                                    rect.left = rect.left + x - imgXoff;
                                    rect.right =rect.right + x - imgXoff;
                                    change=true;
                                }
                                if ((rect.top+y-imgYoff < imageRect.bottom)&&(rect.bottom+y-imgYoff > imageRect.top))
                                {
                                    //按照拉动距离移动，不完全移出imageRect区域
                                    rect.top = rect.top + y - imgYoff;
                                    rect.bottom =rect.bottom + y - imgYoff;
                                    change=true;
                                }

                                if(change)
                                    invalidate();
                            }
                        }
                        else if(selectedLayer!=null&&cutBack==false)
                        {
                            // A selected layer follows the same per-axis overlap rule, tested on
                            // its unrotated frameRect; the caches are not rebuilt since the
                            // selected layer is drawn live.
                            boolean change=false;
                            //拖拽移动图层
                            if ((selectedLayer.frameRect.left+x-imgXoff < imageRect.right)&&(selectedLayer.frameRect.right+x-imgXoff > imageRect.left))
                            {
                                //按照拉动距离移动，不完全移出imageRect区域
                                selectedLayer.frameRect.left = selectedLayer.frameRect.left + x - imgXoff;
                                selectedLayer.frameRect.right =selectedLayer.frameRect.right + x - imgXoff;
                                change=true;
                            }
                            if ((selectedLayer.frameRect.top+y-imgYoff < imageRect.bottom)&&(selectedLayer.frameRect.bottom+y-imgYoff > imageRect.top))
                            {
                                //按照拉动距离移动，不完全移出imageRect区域
                                selectedLayer.frameRect.top = selectedLayer.frameRect.top + y - imgYoff;
                                selectedLayer.frameRect.bottom =selectedLayer.frameRect.bottom + y - imgYoff;
                                change=true;
                            }

                            if(change)
                                invalidate();
                        }
                        else if(cutBack)
                        {
                            if(backBitmap!=null)
                            {
                                // The crop frame uses a stricter rule: a step on an axis is taken
                                // only if the whole frame stays strictly inside imageRect, so a
                                // frame touching an edge cannot move further that way, and a frame
                                // exactly as wide as imageRect cannot move across at all.
                                boolean change=false;
                                RectF rect=cropRect;
                                if ((rect.left+x-imgXoff >imageRect.left)&&(rect.right+x-imgXoff < imageRect.right))
                                {
                                    //切图框不超出imageRect区域
                                    rect.left = rect.left + x - imgXoff;
                                    rect.right =rect.right + x - imgXoff;
                                    change=true;
                                }
                                if ((rect.top+y-imgYoff > imageRect.top)&&(rect.bottom+y-imgYoff < imageRect.bottom))
                                {
                                    //切图框不超出imageRect区域
                                    rect.top = rect.top + y - imgYoff;
                                    rect.bottom =rect.bottom + y - imgYoff;
                                    change=true;
                                }

                                if(change)
                                    invalidate();
                            }
                        }
                        lastY = y;
                        lastX = x;
                    }
                }
                //单指拉伸边
                else if(this.touchMode==4&&event.getPointerCount()==1)
                {
                    //手指坐标
                    int x = (int) event.getX();
                    // Offsets are taken from the last point and lastX and lastY advance on every
                    // event here, with no 2-pixel threshold. Only the coordinate matching dragEdge
                    // changes: 1 moves left and 3 moves right using x, 2 moves bottom and 4 moves
                    // top using y.
                    int y = (int) event.getY();
                    // 手指A的X移动距离
                    int offDisX = x - lastX;
                    // 手指A的Y移动距离
                    int offDisY = y - lastY;

                    lastY = y;
                    lastX = x;
                    //非切割模式，拉动选中图层的边
                    if(cutBack==false)
                    {
                        // A stretch is allowed only while the current size on that axis is above
                        // 30 pixels; once it has been pulled to 30 or less, stretching on that
                        // axis is refused in either direction.
                        if(dragEdge==1&&selectedLayer.frameRect.right-selectedLayer.frameRect.left>30)
                        {
                            selectedLayer.frameRect.left+=offDisX;
                        }
                        else if(dragEdge==3&&selectedLayer.frameRect.right-selectedLayer.frameRect.left>30)
                        {
                            selectedLayer.frameRect.right+=offDisX;
                        }
                        if(dragEdge==2&&selectedLayer.frameRect.bottom-selectedLayer.frameRect.top>30)
                        {
                            selectedLayer.frameRect.bottom+=offDisY;
                        }
                        else if(dragEdge==4&&selectedLayer.frameRect.bottom-selectedLayer.frameRect.top>30)
                        {
                            selectedLayer.frameRect.top+=offDisY;
                        }
                    }
                    //切割模式，拉动切图框的边，不超出imageRect
                    else
                    {
                        // In crop mode the pulled edge is also clamped to imageRect, e.g.
                        // cropRect.left dragged to 80 with imageRect.left at 100 stays at 100.
                        if(dragEdge==1&&cropRect.right-cropRect.left>30)
                        {
                            cropRect.left=Math.max(cropRect.left+offDisX,imageRect.left);
                        }
                        else if(dragEdge==3&&cropRect.right-cropRect.left>30)
                        {
                            cropRect.right=Math.min(cropRect.right+offDisX,imageRect.right);
                        }
                        if(dragEdge==2&&cropRect.bottom-cropRect.top>30)
                        {
                            cropRect.bottom=Math.min(cropRect.bottom+offDisY,imageRect.bottom);
                        }
                        else if(dragEdge==4&&cropRect.bottom-cropRect.top>30)
                        {
                            cropRect.top=Math.max(cropRect.top+offDisY,imageRect.top);
                        }
                    }
                    // A redraw is requested even if nothing changed; no cache is rebuilt because
                    // the stretched layer or frame is drawn live.
                    invalidate();
                }
                //两根手指，旋转和缩放
                else if(this.touchMode==3&&event.getPointerCount()==2)
                {
                    // Rotation is incremental: startAngle is replaced on every event, so each
                    // event adds only the angle turned since the previous one, taken from atan2 of
                    // pointer 0 minus pointer 1 and converted to degrees.
                    rotating=true;
                    //获取两个手指连线的角度
                    double agree=Math.atan2(event.getY(0)- event.getY(1), event.getX(0)- event.getX(1));
                    float newAngle=(float)Math.toDegrees(agree);
                    float angleChange=newAngle-startAngle;
                    startAngle=newAngle;
                    //计算两个触点间的距离 , 保存结果到currentSpan全局变量
                    currentSpan=pointerSpacing(event);
                    // spanChange is measured from startSpan, which is reset only after a change
                    // larger than 2 pixels is handled, so small finger movements build up until
                    // they pass that size.
                    float spanChange = currentSpan-startSpan;
                    //如果没有选中图层，处理作品图片或切图框
                    if(selectedLayer==null)
                    {
                        // Without a selected layer, crop mode only scales cropRect; otherwise the
                        // artwork turns on every move and scales once the span changes enough.
                        if(cutBack==false)
                        {
                            //旋转图片
                            rotation=rotation+angleChange;
                            if (Math.abs(spanChange) > 2.0f) {
                                // 两指距离变化比例
                                float newDis = currentSpan / startSpan;

                                if(this.pictureBitmap!=null)
                                {
                                    RectF rect=this.pictureRect;
                                    float left=rect.left;
                                    float right=rect.right;
                                    float top=rect.top;
                                    float bottom=rect.bottom;
                                    float rectWidth=rect.width();
                                    float rectHeight=rect.height();
                                    //按比例计算宽高的变化量
                                    float viewSpan=(int)(imageRect.width()*Math.abs(1-newDis))/4*2.0f;
                                    float viewSpanHeight=rectHeight*viewSpan/rectWidth;
                                    float newRectLeft;
                                    float newRectRight;
                                    float newRectTop;
                                    float newRectBottom;
                                    //当手指靠近，缩小图片，当手指远离，放大图片
                                    if(newDis<1)
                                    {
                                        newRectLeft=left+viewSpan/2;
                                        newRectRight=right-viewSpan/2;
                                        newRectTop=top+viewSpanHeight/2;
                                        newRectBottom=bottom-viewSpanHeight/2;
                                        //如果小于30
                                        if(Math.abs(newRectRight-newRectLeft)<30||Math.abs(newRectBottom-newRectTop)<30)
                                        {
                                            // A shrink that would leave a side under 30 pixels is
                                            // refused; startSpan still moves on, so the refused
                                            // part of the gesture is dropped rather than carried
                                            // into the next event.
                                            startSpan=currentSpan;
                                            return true;
                                        }
                                    }
                                    else
                                    {
                                        newRectLeft=left-viewSpan/2;
                                        newRectRight=right+viewSpan/2;
                                        newRectTop=top-viewSpanHeight/2;
                                        newRectBottom=bottom+viewSpanHeight/2;
                                        //放大的时候，控制长度不超过View高度的两倍
                                        if(Math.abs(newRectRight-newRectLeft)>this.getHeight()*2||Math.abs(newRectBottom-newRectTop)>this.getHeight()*2)
                                        {
                                            // Growth is capped at twice the view height on either
                                            // axis, width included, and a refused step is dropped
                                            // the same way.
                                            startSpan=currentSpan;
                                            return true;
                                        }
                                    }
                                    //进行宽高缩放
                                    rect.left=newRectLeft;
                                    rect.right=newRectRight;
                                    rect.top=newRectTop;
                                    rect.bottom=newRectBottom;

                                    invalidate();
                                }
                                startSpan=currentSpan;
                            }
                        }
                        else if(Math.abs(spanChange) > 2.0f)
                        {
                            // 两指距离变化比例，靠近往内缩，远离往外扩
                            float newDis = currentSpan / startSpan;
                            //背景图片存在
                            if(this.backBitmap!=null)
                            {
                                // The crop frame scales by the same rule but with its own width as
                                // the base, it never turns, and a new frame is accepted only if it
                                // lies strictly inside imageRect; otherwise the step is discarded
                                // while startSpan is still updated.
                                RectF rect=this.cropRect;
                                float left=rect.left;
                                float right=rect.right;
                                float top=rect.top;
                                float bottom=rect.bottom;
                                float rectWidth=rect.width();
                                float rectHeight=cropRect.height();
                                //按比例计算宽高的变化量
                                float viewSpan=(int)(Math.abs(1-newDis)*cropRect.width())/4*2.0f;
                                float viewSpanHeight=rectHeight*viewSpan/rectWidth;
                                float newRectLeft;
                                float newRectRight;
                                float newRectTop;
                                float newRectBottom;
                                //当手指靠近，缩小切图框，当手指远离，放大切图框
                                if(newDis<1)
                                {
                                    newRectLeft=left+viewSpan/2;
                                    newRectRight=right-viewSpan/2;
                                    newRectTop=top+viewSpanHeight/2;
                                    newRectBottom=bottom-viewSpanHeight/2;
                                    //如果小于30
                                    if(Math.abs(newRectRight-newRectLeft)<30||Math.abs(newRectBottom-newRectTop)<30)
                                    {
                                        startSpan=currentSpan;
                                        return true;
                                    }
                                }
                                else
                                {
                                    newRectLeft=left-viewSpan/2;
                                    newRectRight=right+viewSpan/2;
                                    newRectTop=top-viewSpanHeight/2;
                                    newRectBottom=bottom+viewSpanHeight/2;
                                    //放大的时候，控制长度不超过View高度的两倍
                                    if(Math.abs(newRectRight-newRectLeft)>this.getHeight()*2||Math.abs(newRectBottom-newRectTop)>this.getHeight()*2)
                                    {
                                        startSpan=currentSpan;
                                        return true;
                                    }
                                }
                                //切图框不能超过背景图范围
                                if (newRectLeft > imageRect.left&& newRectRight < imageRect.right
                                        && newRectTop > imageRect.top && newRectBottom < imageRect.bottom)
                                {
                                    cropRect.left = newRectLeft;
                                    cropRect.right = newRectRight;
                                    cropRect.top = newRectTop;
                                    cropRect.bottom = newRectBottom;
                                    invalidate();
                                }
                            }
                            startSpan=currentSpan;
                        }
                    }
                    //如果选中图层
                    else
                    {
                        //旋转图层
                        selectedLayer.rotation=selectedLayer.rotation+angleChange;
                        // The selected layer turns on every move and is resized like the artwork,
                        // with the step based on imageRect's width rather than the layer's own:
                        // with imageRect 1000 wide and newDis about 1.1, a 100-wide stamp grows by
                        // about 50.
                        if(Math.abs(spanChange)>2.0f)
                        {
                            // 两指距离变化比例
                            float newDis = currentSpan / startSpan;
                            if(this.selectedLayer!=null)
                            {
                                RectF rect=this.selectedLayer.frameRect;
                                float left=rect.left;
                                float right=rect.right;
                                float top=rect.top;
                                float bottom=rect.bottom;
                                float rectWidth=rect.width();
                                float rectHeight=selectedLayer.frameRect.height();

                                //按比例计算宽高的变化量
                                float viewSpan=(int)(Math.abs(1-newDis)*imageRect.width())/4*2.0f;
                                float viewSpanHeight=rectHeight*viewSpan/rectWidth;
                                float newRectLeft;
                                float newRectRight;
                                float newRectTop;
                                float newRectBottom;
                                //当手指靠近，缩小图层，当手指远离，放大图层
                                if(newDis<1)
                                {
                                    newRectLeft=left+viewSpan/2;
                                    newRectRight=right-viewSpan/2;
                                    newRectTop=top+viewSpanHeight/2;
                                    newRectBottom=bottom-viewSpanHeight/2;
                                    //如果小于30
                                    if(Math.abs(newRectRight-newRectLeft)<30||Math.abs(newRectBottom-newRectTop)<30)
                                    {
                                        startSpan=currentSpan;
                                        return true;
                                    }
                                }
                                else
                                {
                                    newRectLeft=left-viewSpan/2;
                                    newRectRight=right+viewSpan/2;
                                    newRectTop=top-viewSpanHeight/2;
                                    newRectBottom=bottom+viewSpanHeight/2;
                                    //放大的时候，控制长度不超过View高度的两倍
                                    if(Math.abs(newRectRight-newRectLeft)>this.getHeight()*2||Math.abs(newRectBottom-newRectTop)>this.getHeight()*2)
                                    {
                                        startSpan=currentSpan;
                                        return true;
                                    }
                                }
                                //进行宽高缩放
                                this.selectedLayer.frameRect.left=newRectLeft;
                                this.selectedLayer.frameRect.right=newRectRight;
                                this.selectedLayer.frameRect.top=newRectTop;
                                this.selectedLayer.frameRect.bottom=newRectBottom;
                                invalidate();
                            }
                            startSpan=currentSpan;
                        }
                    }
                }
                break;
            //第一个手指松开
            case MotionEvent.ACTION_UP: {
                //结束拉伸边，恢复移动模式
                if(touchMode==4)
                {
                    // Ending an edge stretch returns to move mode; other modes keep their value.
                    touchMode=2;
                }
                long upTime2 = System.currentTimeMillis();
                // A first tap counts only if the finger lifts within 300 ms of firstTapTime; its
                // release time becomes lastTapTime for the next press.
                if(tapCount==0)
                {
                    //按下后300毫秒内抬起，记为第一次点击
                    if(upTime2-firstTapTime<300)
                    {
                        tapCount++;
                        lastTapTime=upTime2;
                    }
                }
                else
                {
                    // Any release while a tap is pending resets the count, and it is handled as a
                    // double tap only if it comes less than 100 ms after the second press stored
                    // in upTime. Example: press at 0 and lift at 120 counts one tap; a press at
                    // 300, 180 ms after the lift, sets upTime; a lift at 360 is 60 ms later and
                    // runs the hit test.
                    tapCount=0;
                    //第二次点击：按下后100毫秒内抬起，且只在没切图的时候生效
                    if(upTime2 - upTime < 100&&cutBack==false) {
                        //获取点击坐标
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        boolean bcontain;
                        //图片操作编辑模式
                        if (!cutBack) {
                            bcontain = false;
                            //检测点击位置所在的图层
                            int layerCount = layers.size();
                            // The hit test uses each layer's unrotated frameRect with strict
                            // bounds. The first layer containing the point decides: if it is not
                            // yet selected it becomes the selection and the caches are rebuilt
                            // without it; if it is already selected the popup menu opens. Layers
                            // that do not contain the point have enabled cleared.
                            for (int i = 0; i < layerCount; i++) {
                                PictureSettings layer = layers.get(i);

                                if(x>layer.frameRect.left&&
                                        x<layer.frameRect.right&&
                                        y>layer.frameRect.top&&
                                        y<layer.frameRect.bottom) {
                                    //已有命中的图层，其他图层不处理
                                    if(bcontain)
                                    {
                                        continue;
                                    }

                                    // Selecting moves the enabled flag from the old selection to
                                    // this layer, so the rebuild puts the old one back in its
                                    // cache and leaves this one out.
                                    if (!layer.enabled) {
                                        if (selectedLayer != null)
                                            selectedLayer.enabled = false;
                                        selectedLayer = layer;
                                        layer.enabled=true;
                                        //重绘图片图层
                                        rebuildLayerCache();
                                        bcontain=true;
                                        continue;
                                    }
                                    //再次点击已选中的图层，弹出菜单选择，移动到作品上层/下层，删除
                                    if (null == layerPopup) {
                                        // The popup is built only while layerPopup is null; while
                                        // it stays set, later taps show the same view, whose label
                                        // and listeners were set from the index i and styleIndex
                                        // at build time. The label offers the opposite side:
                                        // styleIndex 0, above the artwork, offers 置于作品下层.
                                        // JointPictureMenuListener gets this view and the index,
                                        // with 0 for the layer-order row and 1 for the delete row.
                                        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_fullback_seal_process_select, null);
                                        //根据图层属性，显示功能
                                        PictureSettings layer2 = layers.get(i);
                                        TextView tv_popup = popupView.findViewById(R.id.seal_layer_tv);
                                        if (layer2.styleIndex == 0)
                                            tv_popup.setText("置于作品下层");
                                        else
                                            tv_popup.setText("置于作品上层");
                                        //创建弹出菜单，设置焦点、背景、布局（定义处理不同功能的点击）
                                        layerPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                                        layerPopup.setFocusable(true);
                                        layerPopup.setOutsideTouchable(true);
                                        layerPopup.setAnimationStyle(R.style.menushow);
                                        layerPopup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.menu_background));
                                        LinearLayout linlayer = popupView.findViewById(R.id.seal_layer_linearlayout);
                                        linlayer.setOnClickListener(new JointPictureMenuListener(this,i,0));
                                        LinearLayout lindelete = popupView.findViewById(R.id.delete_seal_linearlayout);
                                        lindelete.setOnClickListener(new JointPictureMenuListener(this,i,1));
                                    }
                                    //显示弹出菜单
                                    layerPopup.showAtLocation(this, Gravity.START | Gravity.TOP, x, y);
                                    bcontain = true;
                                    break;
                                }
                                layer.enabled=false;
                            }
                            //没有点中任何图层，取消选中
                            if(bcontain==false&&selectedLayer!=null)
                            {
                                // A double tap on empty space clears the selection; its enabled
                                // flag was already cleared in the loop, and the rebuild returns it
                                // to the caches.
                                selectedLayer=null;
                                rebuildLayerCache();
                            }
                        }
                        else
                            bcontain = false;
                        // After a hit touchMode is 2 with lastX and lastY at the tap point, after
                        // a miss it is 1; either way the next ACTION_DOWN sets the mode again.
                        rotating=false;
                        if(bcontain)
                        {
                            //记录图片位置（下次移动基础）
                            this.touchMode = 2;
                            this.lastX = x;
                            this.lastY = y;
                        }
                        else
                            this.touchMode=IMAGE_MOVE_TOUCH;
                        //重绘图片
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, and only from move or pinch mode: the
                // starting span and angle become the baselines for ACTION_MOVE. Any other extra
                // finger, or a second finger during an edge stretch, falls through and sets plain
                // move mode.
                if (event.getPointerCount() == 2) {
                    //移动模式下第二个手指按下，进入旋转缩放模式
                    if(this.touchMode==2||this.touchMode==3)
                    {
                        this.touchMode=3;
                        rotating=true;
                        //保存两点间的距离
                        startSpan=pointerSpacing(event);
                        double agree=Math.atan2(event.getY(0)- event.getY(1), event.getX(0)- event.getX(1));
                        //记录两指连线的角度
                        startAngle=(float)Math.toDegrees(agree);
                        return true;
                    }
                }
                rotating=false;
                this.touchMode=2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of several fingers lifts, every gesture mode ends, and the remaining
                // finger does nothing until it is lifted and pressed again.
                this.touchMode = IMAGE_MOVE_TOUCH;
                rotating=false;
                break;
        }
        return true;
    }

    //设置背景图片，尺寸比例未变化时保持切图状态
    public void setBackImage(Bitmap bitmap)
    {
        // A new background counts as the same shape when its aspect ratio matches the old one:
        // scale1 is (newH/newW)/oldH, so oldW·scale1 is 1 when the ratios agree. For an old
        // 1000×500 and a new 2000×1000 image, scale1 = 0.5/500 = 0.001 and 1000·0.001 = 1, inside
        // the 0.9999 to 1.0001 window. The first background always counts as changed.
        boolean sizechange=false;
        if(backBitmap!=null)
        {
            float scale1=(float)bitmap.getHeight()/bitmap.getWidth()/backBitmap.getHeight();
            if(backBitmap.getWidth()*scale1<1.0001f&&backBitmap.getWidth()*scale1>0.9999f)
            {
                sizechange=false;
            }
            else
                sizechange=true;
        }
        else
            sizechange=true;

        backBitmap=bitmap;
        // A change of shape drops any crop: the full image is shown, crop mode ends without
        // remapping, and resetRects(true) puts every rectangle back to its fitted start.
        if(sizechange)
        {
            //尺寸变化，直接使用原图并退出切图状态
            resultBitmap=ImageUtils.copyBitmap(bitmap);
            cutBack = false;
        }
        else {
            // Same shape: the existing cropRect is applied to the new image. For the same view
            // size the fitted rectangle of the new bitmap equals the old one, so the frame still
            // marks the same relative area, which is cut out at the new bitmap's resolution.
            RectF image=computeFitRect(bitmap);
            //如果切图框与原图区域一致，则不重算比例和图片
            if(AppUtils.isSameRect(image,cropRect))
            {
                resultBitmap=ImageUtils.copyBitmap(backBitmap);
            }
            else
            {
                //计算返回图像在原图的比例
                float scale=backBitmap.getHeight()/image.height();
                //计算裁切后图像的位置
                RectF rect=new RectF(0,0,0,0);
                // Same conversion as in setCutBackStatus: offsets from the fitted rectangle in
                // view pixels times bitmap pixels per displayed pixel.
                rect.left=(cropRect.left-image.left)*scale;
                rect.right=rect.left+cropRect.width()*scale;
                rect.top=(cropRect.top-image.top)*scale;
                rect.bottom=rect.top+cropRect.height()*scale;
                //截取原图中切图框的部分
                resultBitmap=ImageUtils.cropBitmap(ImageUtils.copyBitmap(backBitmap), rect);
            }
        }
        // With the same shape, resetRects(false) keeps imageRect, cropRect, the layers and an
        // existing artwork's pictureRect as they are and only redraws.
        resetRects(sizechange);
    }

    //重设各区域的位置；image为true时按背景图和作品图重新计算
    public final void resetRects(boolean image){
        //背景图存在时，重新计算显示区域
        if (backBitmap != null&&image) {
            // With image true and a background, the full background is shown in a newly fitted
            // imageRect and the crop frame is set to cover all of it; cropRect is changed in place
            // while imageRect becomes a new object.
            resultBitmap = ImageUtils.copyBitmap(backBitmap);
            RectF rect=computeFitRect(backBitmap);
            imageRect=rect;

            cropRect.left=rect.left;
            cropRect.right=rect.right;
            cropRect.top=rect.top;
            cropRect.bottom=rect.bottom;
        }
        else
        {
            // With no background the view itself is the image area; this branch also runs when
            // image is false, so a missing background always falls back to the full view.
            if(backBitmap==null)
            {
                imageRect.top = 0;
                imageRect.bottom = getHeight();
                imageRect.left = 0;
                imageRect.right = getWidth();

                cropRect.left = imageRect.left;
                cropRect.right = imageRect.right;
                cropRect.top = imageRect.top;
                cropRect.bottom = imageRect.bottom;
            }
        }
        //复原为刚放进来的样子。
        if (this.pictureBitmap != null&&image) {
            // The artwork is fitted inside imageRect with its own aspect ratio, centred, and its
            // rotation cleared. Example: imageRect (0,420,1080,1500) and a 500×1000 artwork, ratio
            // 0.5 below 1, give top 420, bottom 1500, left (1080 − 540)/2 = 270 and right (1080 +
            // 540)/2 = 810.
            RectF rect=pictureRect;
            rotation=0;

            float w = imageRect.width();
            float h = imageRect.height();
            // 计算比例
            float whRatio = pictureBitmap.getWidth() / (float) pictureBitmap.getHeight();
            //居中放置作品图片
            if (whRatio < w/h) {
                rect.top = imageRect.top;
                rect.bottom=imageRect.bottom;
                rect.left = imageRect.left + (int) ((imageRect.width() - imageRect.height() * whRatio) / 2);
                rect.right = imageRect.left+(int) ((imageRect.width() + imageRect.height() * whRatio) / 2);
            } else {
                rect.left = imageRect.left;
                rect.right = imageRect.right;
                rect.top = imageRect.top + (int) ((imageRect.height() - imageRect.width() / whRatio) / 2);
                rect.bottom = imageRect.top+(int) ((imageRect.width() / whRatio + imageRect.height()) / 2);
            }
        }
        else
        {
            if(this.pictureBitmap==null)
            {
                // Without artwork pictureRect copies imageRect, so layers added before any artwork
                // still get a position from updateLayerCorners.
                pictureRect.top = imageRect.top;
                pictureRect.bottom=imageRect.bottom;
                pictureRect.left = imageRect.left;
                pictureRect.right = imageRect.right;
            }
        }
        //重设图层位置
        if(layers.size()>0&&image)
        {
            // Every layer is sent back to its starting corner for the new artwork position;
            // rotation and styleIndex are kept, only the three rectangles are rebuilt, and the
            // caches are redrawn once after all of them move.
            for(int a=0;a<layers.size();a++)
            {
                PictureSettings layer=layers.get(a);
                updateLayerCorners(layer);
            }
            //重绘图片图层
            rebuildLayerCache();
        }
        invalidate();
    }
}
