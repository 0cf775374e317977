package com.fenvevan.buyanshufa;

import DrawableUtils.DrawableLoader;
import common.AppUtils;
import common.BitmapUtil;
import app.ui.PictureSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 用于显示和编辑拼接图片的自定义View
 */
public class JointPictureImageView extends View {
    // 背景样式索引，9 表示无背景
    public int styleIndex = 0;
    // 背景资源ID
    public final int[] backgroundResIds;

    // 当前页码及首尾空白字符数
    public int currentPage;
    public int tailBlankCharNumber = 0;
    public int headBlankCharNumber = 0;

    public final ArrayList<PictureSettings> mainItems = new ArrayList<>();
    public final ArrayList<PictureSettings> upItems = new ArrayList<>();
    public final ArrayList<PictureSettings> downItems = new ArrayList<>();
    public final ArrayList<PictureSettings> middleItems = new ArrayList<>();

    // 选择群组status 0-未选 2-全选
    public int groupSelectStatus = 0;
    public final ArrayList<PictureSettings> selectedItems = new ArrayList<>();   // 被选择状态

    // View绘制过程中的状态信息
    public byte state;
    public int layoutMode;               // 布局方式 0-6
    public int columnCount = 3;          // 顺序拼接的行数
    public int zoomLevel;                // 缩放级别
    public Boolean needsRedraw;          // 是否需要重绘

    // 背景和样式设置
    public int backgroundColor;          // 边框颜色
    public int borderWidth2;             // 辅助格线类型，0 为无
    public String currentFileName;
    public String labelText;
    public boolean dataReadyStatus;      // 数据准备状态标志
    public Boolean backGroundMode;       // 是否使用背景
    public Long lastMoveTime;

    // 变换状态
    public float scale = 1.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

    public Context context;

    // 对话框和弹窗
    public PopupWindow popupWindow;
    public Bitmap previewBitmap;

    /**
     * 设置背景资源ID
     * @param id 背景资源索引
     */
    public void setBackGroundId(int id) {
        // 9 表示取消背景；相同的id不再重复设置
        if (id == 9) {
            setBackGroundMode(false);
        } else {
            if (styleIndex == id) {
                return;
            }
            styleIndex = id;
            setBackGroundMode(true);
        }
    }

    public void setDataReadyStatus(boolean need) {
        this.dataReadyStatus = need;
    }

    /**
     * 设置群组选择状态
     * @param selected 选择状态 0-未选 2-全选
     */
    public void setGroupSelectStatus(int selected) {
        groupSelectStatus = selected;
        if(groupSelectStatus == 0) {
            if(selectedItems.size() > 0) {
                for(int i=0;i<selectedItems.size();i++) {
                    selectedItems.get(i).enabled = false;
                }
                selectedItems.clear();
                renderBitmap();
                needsRedraw = true;
                invalidate();
            }
        } else if(groupSelectStatus == 2) {
            selectedItems.clear();
            for(int i=0;i<mainItems.size();i++) {
                PictureSettings p = mainItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            for(int i=0;i<upItems.size();i++) {
                PictureSettings p = upItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            for(int i=0;i<downItems.size();i++) {
                PictureSettings p = downItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            for(int i=0;i<middleItems.size();i++) {
                PictureSettings p = middleItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            renderBitmap();
            needsRedraw = true;
            invalidate();
        }

    }

    /**
     * 设置布局方式
     * @param styleId 样式ID
     */
    public void setJointStyle(int styleId) {
        if (styleId == this.layoutMode) return;
        if (styleId >= 0 && styleId < 7) {
            this.layoutMode = styleId;
            this.tailBlankCharNumber = 0;
            this.headBlankCharNumber = 0;
            this.previewBitmap = null;
            needsRedraw = true;
            relayout();
        }
    }

    /**
     * 屏幕文件的缩放比例
     */
    public float scale4ScreenFile;

    public void setScale4ScreenFile(float scale) {
        scale4ScreenFile = scale;
    }

    public void setShunxuLines(int lines) {
        columnCount = lines;
        previewBitmap = null;
        needsRedraw = true;
    }

    /**
     * 设置缩放级别
     * @param level 缩放级别
     */
    public void setZoomLevel(int level) {
        zoomLevel = level;
        if (previewBitmap != null) {
            previewBitmap = null;
        }
        needsRedraw = true;
        invalidate(); // 通知View需要重绘
    }

    public void setTailBlankCharNumber(int tailBlankCharNumber) {
        this.tailBlankCharNumber = tailBlankCharNumber;
    }

    /**
     * 设置背景模式
     * @param mode 是否为背景模式
     */
    public void setBackGroundMode(boolean mode) {
        backGroundMode = mode;
        popupWindow = null; // 切换模式后，清除旧的菜单

        if (!backGroundMode) {
            styleIndex = 9;
            resetFirstList(true);
            resetThirdList(true);
            resetItems(true);
            for (PictureSettings item : middleItems) {
                item.enabled = false;
                item.rotation = 0;
            }
            selectedItems.clear();
            previewBitmap = null; // 清除旧的预览图
            needsRedraw = true; // 标记需要在下次绘制时重绘预览
            currentPage = 1; // 重置页面
            state = 0;
            // 重置变换状态
            scale = 1.0f;
            offsetX = 0;
            offsetY = 0;
        }
    }


    /**
     * 按当前格线类型绘制虚线格线和边框
     */
    public final void drawDashedBorder(Canvas canvas, int color, RectF backgroundRect, boolean selected) {
        Paint borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(selected ? 2f : 1f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
        borderPaint.setStyle(Paint.Style.STROKE);

        SharedPreferences sharedPreferences = context.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (borderWidth2 == 1) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 2) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 3) {
            BitmapUtil.drawThirdsGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 4) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawQuarterGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 5) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawThirdsGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 6) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawCircleOutline(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 7) {
            BitmapUtil.drawFiveEighthsGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 8) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawCenterRect(canvas, borderPaint, backgroundRect);
        } else if(borderWidth2 == 9) {
            int mode = sharedPreferences.getInt(AppUtils.prefKey("CustomGridSize"),6);
            BitmapUtil.drawGridLines(canvas, borderPaint, backgroundRect,mode);
        } else if(borderWidth2 == 10) {
            int mode = sharedPreferences.getInt(AppUtils.prefKey("GridCombine"),1);
            BitmapUtil.drawGridByFlags(canvas, borderPaint, backgroundRect,mode);
        }
        if (borderWidth2 > 0) {
            borderPaint.setPathEffect(null);
            canvas.drawRect(backgroundRect, borderPaint);
        }
    }

    /**
     * 保存单个项目的图片到本地存储
     * @param item 要保存的项目
     * @return 是否保存成功
     */
    public final boolean saveItemImage(PictureSettings item) {
        // 1. 创建一个 300x300 的新Bitmap作为最终画布
        Bitmap finalBmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBmp);
        Bitmap itemBitmap;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (backGroundMode) {
            // 2A. 背景模式：先在画布上绘制背景
            RectF rectBg = new RectF(0, 0, 300, 300);
            BitmapDrawable bgB = (BitmapDrawable) DrawableLoader.getDrawable(context, backgroundResIds[styleIndex]);
            Bitmap bgBitmap = bgB.getBitmap();
            finalCanvas.drawBitmap(bgBitmap, null, rectBg, null);

            itemBitmap = BitmapUtil.loadWatermarkedBitmap(item.subtitleText);
        } else {
            // 2B. 无背景模式
            itemBitmap = BitmapUtil.loadWatermarkedBitmap(item.titleText);
        }

        if (itemBitmap != null) {
            RectF rectPic = new RectF(0, 0, 300, 300);
            int frameColor = 0;
            if (backGroundMode) {
                // 3. 按原区域的高宽比调整图像
                float widthRatio = item.srcRect.height() / item.srcRect.width();
                if (widthRatio != 1.0f) {
                    itemBitmap = BitmapUtil.scaleBitmap(itemBitmap, widthRatio);
                }

                RectF bounds = item.srcRect; // 初始为 srcRect
                if (item.rotation != 0) {

                    // 旋转原始图像
                    itemBitmap = BitmapUtil.rotateBitmap(itemBitmap, item.rotation);

                    // 获取旋转后的边界框
                    PointF[] corners = AppUtils.getRotatedCorners(item.srcRect, item.rotation);

                    float finalLeft = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                    float finalRight = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                    float finalTop = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                    float finalBottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                    bounds = new RectF(finalLeft, finalTop, finalRight, finalBottom);
                }

                // 换算到 300x300 画布上的尺寸，过大时缩小，过小时放大
                Float px_w = bounds.width() * 300f / item.cropRect.width();
                Float px_h = bounds.height() * 300f / item.cropRect.height();
                Float max = Math.max(px_w, px_h);
                Float min = Math.min(px_w, px_h);
                if (max > 300) {
                    px_w = 300 * px_w / max;
                    px_h = 300 * px_h / max;
                } else if (min < 100) {
                    px_w = 250 * px_w / min;
                    px_h = 250 * px_h / min;
                    max = Math.max(px_w, px_h);
                    if (max > 300) {
                        px_w = 300 * px_w / max;
                        px_h = 300 * px_h / max;
                    }
                }
                rectPic.left = (300 - px_w) / 2;
                rectPic.right = rectPic.left + px_w;
                rectPic.top = (300 - px_h) / 2;
                rectPic.bottom = rectPic.top + px_h;

                // 居中绘制
                finalCanvas.drawBitmap(itemBitmap, null, rectPic, null);

                // 边框颜色与背景反差
                frameColor = backgroundColor;
                if (frameColor == Color.BLACK && backgroundResIds[styleIndex] == R.drawable.squareback9)
                    frameColor = Color.WHITE;

                if (frameColor == Color.WHITE && backgroundResIds[styleIndex] == R.drawable.squareback1)
                    frameColor = Color.BLACK;
                rectPic.bottom -= 1;
                rectPic.right -= 1;
                drawDashedBorder(finalCanvas, frameColor, rectPic, false);
            } else {
                frameColor = Color.BLACK;
                if (item.cropIndex == 0) {
                    frameColor = Color.WHITE;
                }
                finalCanvas.drawBitmap(itemBitmap, null, rectPic, null);

                rectPic.bottom -= 1;
                rectPic.right -= 1;
                drawDashedBorder(finalCanvas, frameColor, rectPic, false);

            }

            // 未开通时绘制页脚文字
            if (!((MyApplication) context.getApplicationContext()).canShareAll) {
                if (!backGroundMode) {
                    styleIndex = 9;
                    BitmapUtil.drawTextFooter(finalCanvas, 300, 300, "0", 0);
                } else if (backgroundResIds[styleIndex] == R.drawable.squareback9) {
                    BitmapUtil.drawTextFooter(finalCanvas, 300, 300, "0", 0);
                } else {
                    BitmapUtil.drawTextFooter(finalCanvas, 300, 300, "2", 0);
                }
            }

            finalCanvas.save();
            finalCanvas.restore();
            // 保存图像
            return BitmapUtil.saveBitmapToGallery(context, context.getString(R.string.page_save_dir), finalBmp, "");
        }
        return true;
    }
}
