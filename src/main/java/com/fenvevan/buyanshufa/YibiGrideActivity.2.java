package com.fenvevan.buyanshufa;

import DrawableUtils.LogoProvider;
import app.ui.AppUtils;
import app.ui.ImageUtils;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class YibiGrideActivity extends Activity {

    public ImageView imageView;
    public int type;
    public int cell_size_type;
    public int grid_type;
    public String side_text;
    public Boolean image_model;
    public int xiaozi_random;
    public String side_note_text;
    public int yibiquality;
    public int bold_level;
    public Bitmap bitmapyb = null;
    public Bitmap previewBitmap = null;
    public Bitmap overlayBitmap = null;
    public int cell_hori_num = 10;
    public int cell_vert_num = 10;
    public int char_count = 0;
    public int layout = 0;
    public int yibicolor = 0;
    public int yibi_alpha = 102;
    public int offset = 0;
    public String title = "";
    public Bitmap backgroundBitmap;
    public boolean print_side_flag;
    public int page_width_mm;
    public int page_height_mm;

    public final void createNewBitMap() {
        // 按 300dpi 换算纸张像素
        int heightPx = (int) (page_height_mm * 300 / 25.4);
        int widthPx = (int) (page_width_mm * 300 / 25.4);
        // 单元格像素大小
        int cell_pix;
        if (type < 90) {
            switch (cell_size_type) {
                case 0: cell_pix = 118; break;
                case 1: cell_pix = 141; break;
                case 2: cell_pix = 177; break;
                case 3: cell_pix = 212; break;
                case 4: cell_pix = 236; break;
                case 5: cell_pix = 259; break;
                default: cell_pix = 295; break;
            }
        } else {
            switch (cell_size_type) {
                case 0: cell_pix = 236; break;
                case 1: cell_pix = 295; break;
                case 2: cell_pix = 354; break;
                case 3: cell_pix = 413; break;
                case 4: cell_pix = 472; break;
                case 5: cell_pix = 531; break;
                case 6: cell_pix = 590; break;
                case 7: cell_pix = 649; break;
                case 8: cell_pix = 708; break;
                case 9: cell_pix = 767; break;
                case 10: cell_pix = 826; break;
                case 11: cell_pix = 885; break;
                case 12: cell_pix = 944; break;
                case 13: cell_pix = 1062; break;
                case 14: cell_pix = 1181; break;
                case 15: cell_pix = 1299; break;
                case 16: cell_pix = 1417; break;
                case 17: cell_pix = 1771; break;
                default: cell_pix = 2125; break;
            }
        }
        int columns = widthPx * 90 / 100 / cell_pix;
        cell_hori_num = columns;
        if (this.layout == 7) {
            // 左右两半各一组，列数取偶数
            if (columns % 2 == 1) {
                cell_hori_num = columns - 1;
            }
            int maxRandom = cell_hori_num / 2 - 1;
            if (xiaozi_random > maxRandom) {
                xiaozi_random = maxRandom;
            }
        } else {
            int maxRandom = columns - 1;
            if (xiaozi_random > maxRandom) {
                xiaozi_random = maxRandom;
            }
        }
        cell_vert_num = (heightPx - 472) / cell_pix;
        int spare = heightPx - cell_vert_num * cell_pix;
        int top = spare * 3 / 5;
        int bottomMargin = spare - top;
        int left = (widthPx - cell_hori_num * cell_pix) / 2;

        // 新建一个画笔对象
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0F);//设置画笔粗细
        paint.setStyle(Paint.Style.STROKE);   // 画笔的风格为描边
        paint.setColor(Color.BLACK);
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
        int line_color = settings.getInt(AppUtils.encodeKey("YingbiGridColor"), Color.BLACK);
        boolean recycle = settings.getBoolean(AppUtils.encodeKey("printCharRecycle"), false);

        float gridBottom = cell_vert_num * cell_pix + top;
        float leftF = left;
        float noteLeft = leftF / 10.0F;
        float topF = top;
        float rightF = widthPx - left;
        float noteRight = left * 9 / 10.0F;
        float footerTop = heightPx - bottomMargin;
        float pageBottom = heightPx;
        float footerBottom = pageBottom - bottomMargin * 0.3F;
        float footerLeft = rightF / 4.0F + leftF;

        if (overlayBitmap == null) {
            // 新建一个位图对象
            overlayBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
            // 新建一个画布对象，并将位图对象传进去
            Canvas canvas = new Canvas(overlayBitmap);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);

            //画封装信息
            paint.setTextSize(50.0F);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            int titleHeight = top * 4 / 7;
            if (title.equals("")) {
                int centerX = widthPx / 2;
                int halfTitle = titleHeight / 2;
                int le = centerX - halfTitle;
                int r1 = centerX + halfTitle;
                RectF mSrcRectF1 = new RectF(le, top - titleHeight - 40, r1, top - 40);
                canvas.drawBitmap(((BitmapDrawable) LogoProvider.getLogo(this)).getBitmap(), null, mSrcRectF1, null);
                int textWidth = centerX - left - titleHeight;
                paint.setTextSize(AppUtils.fitTextSize("墨香居", paint, textWidth, halfTitle));
                paint.setTextAlign(Paint.Align.RIGHT);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int textBottom = top - titleHeight / 4 - 20;
                float textHeight = titleHeight * 3 / 4;
                canvas.drawText("墨香居", le - 20,
                        ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, textHeight, 2.0F,
                                fontMetrics.descent, textBottom), paint);
                paint.setTextSize(AppUtils.fitTextSize("定製專用", paint, textWidth, halfTitle));
                paint.setTextAlign(Paint.Align.LEFT);//字是从左开始写
                Paint.FontMetrics fontMetrics1 = paint.getFontMetrics();
                canvas.drawText("定製專用", r1 + 20,
                        ViewHelper.computeOffset(fontMetrics1.descent, fontMetrics1.ascent, textHeight, 2.0F,
                                fontMetrics1.descent, textBottom), paint);
            } else {
                paint.setTextSize(title.trim().equals("")
                        ? AppUtils.fitTextSize("墨香居", paint, widthPx / 2 - left - titleHeight, titleHeight / 2)
                        : AppUtils.fitTextSize(title, paint, widthPx - left * 2, titleHeight / 2));
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int textBottom = top - titleHeight / 4 - 20;
                float textHeight = titleHeight * 3 / 4;
                canvas.drawText(title, widthPx / 2,
                        ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, textHeight, 2.0F,
                                fontMetrics.descent, textBottom), paint);
            }

            // 半影格数：深、中、浅
            int xujj = xiaozi_random / 3;
            int xuj_b = xiaozi_random - xujj * 2;
            int xuj_mid;
            if (xuj_b > xujj) {//当最右边留边比右下角留边窄
                if (xuj_b <= 2 || xuj_b - xujj <= 1) {
                    xuj_b--;
                    xuj_mid = xujj++;
                } else {
                    xujj++;
                    xuj_b -= 2;
                    xuj_mid = xujj;
                }
            } else {
                xuj_mid = xujj;
            }
            int bianliu_right;
            if (layout != 7) {
                bianliu_right = cell_hori_num - xiaozi_random;
            } else {
                bianliu_right = cell_hori_num / 2 - xiaozi_random;
            }

            float xfj;//格内留边比例
            if (yibiquality == 1) {
                xfj = 0.05F;
            } else if (yibiquality == 2) {
                xfj = 0.1F;
            } else {
                xfj = 0.0F;
            }

            MyApplication application = (MyApplication) getApplication();
            if (type == 1) {
                application.refreshBookAccess();
                if (!application.canPrintAll) {
                    return;
                }
                Bitmap sample = this.bitmapyb;
                if (bold_level == 1) {
                    sample = ImageUtils.thicken(2, sample);
                } else if (bold_level == 2) {
                    sample = ImageUtils.thicken(5, sample);
                } else if (bold_level == 3) {
                    sample = ImageUtils.thicken(8, sample);
                }
                if (yibicolor == 1) {
                    sample = ImageUtils.recolor(sample);
                } else if (yibicolor == 2) {
                    sample = ImageUtils.outlineEdges(Math.max(2, sample.getWidth() / 100), sample);
                }
                if (layout < 3) {
                    for (int row = 0; row < cell_vert_num; row++) {
                        if (image_model) {
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(sample, null,
                                    new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom), null);
                        } else {
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                            RectF rect = new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom);
                            canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, rect, null);
                        }
                        //画半影
                        Bitmap deep = ImageUtils.fadeBrightPixels(40, sample);
                        int deepCount = xujj;
                        if (bianliu_right > 3 && layout == 1 && xuj_b > 1) {
                            deepCount = xujj + 1;
                        }
                        for (int col = 0; col < deepCount; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            if (layout != 2 || col % 2 != 1) {
                                canvas.drawBitmap(deep, null, rect, null);
                            }
                        }
                        Bitmap middle = ImageUtils.fadeBrightPixels(30, sample);
                        int midStart = deepCount;
                        if (bianliu_right > 3 && layout == 1) {
                            midStart = deepCount + 1;
                        }
                        for (int col = midStart; col < midStart + xuj_mid; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            if (layout != 2 || col % 2 != 1) {
                                canvas.drawBitmap(middle, null, rect, null);
                            }
                        }
                        int lightCount = xuj_b;
                        if (bianliu_right > 3 && layout == 1 && xuj_b > 1) {
                            lightCount = xuj_b - 1;
                        }
                        int gap = bianliu_right > 3 && bianliu_right <= 5 && layout == 1 ? xuj_mid + 1
                                : bianliu_right > 5 && layout == 1 ? xuj_mid + 2 : xuj_mid;
                        Bitmap light = ImageUtils.fadeBrightPixels(20, sample);
                        int lightStart = midStart + gap;
                        for (int col = lightStart; col < lightStart + lightCount; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            if (layout != 2 || col % 2 != 1) {
                                canvas.drawBitmap(light, null, rect, null);
                            }
                        }
                    }
                } else if (layout == 3 || layout == 5) {
                    for (int row = 0; row < cell_vert_num; row++) {
                        for (int col = 0; col < cell_hori_num; col++) {
                            if (image_model) {
                                Bitmap bitmapShow = ImageUtils.fadeBrightPixels(40, sample);
                                int x = col * cell_pix + left;
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(bitmapShow, null,
                                        new RectF(x + pad, row * cell_pix + top + pad, x + cell_pix - pad, bottom), null);
                            } else {
                                int le = ViewHelper.cellOffset(col, cell_pix, left, cell_pix);
                                float r = ViewHelper.cellOffset(row, cell_pix, top, cell_pix);
                                RectF mSrcRectF = new RectF(le, r, le - cell_pix, (row + 1) * cell_pix + top - cell_pix);
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                        + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                            }
                        }
                    }
                } else if (layout == 4) {//一碑二拓
                    for (int row = 0; row < cell_vert_num; row++) {
                        if (row % 2 == 0) {
                            for (int col = 0; col < cell_hori_num; col++) {
                                if (image_model) {
                                    Bitmap bitmapShow = ImageUtils.fadeBrightPixels(40, sample);
                                    int x = col * cell_pix + left;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(bitmapShow, null,
                                            new RectF(x + pad, row * cell_pix + top + pad, x + cell_pix - pad, bottom), null);
                                } else {
                                    int le = ViewHelper.cellOffset(col, cell_pix, left, cell_pix);
                                    float r = ViewHelper.cellOffset(row, cell_pix, top, cell_pix);
                                    RectF mSrcRectF = new RectF(le, r, le - cell_pix, (row + 1) * cell_pix + top - cell_pix);
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                            + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                                }
                            }
                        }
                    }
                } else if (layout == 6) {
                    for (int row = 0; row < cell_vert_num; row++) {
                        for (int col = 0; col < cell_hori_num; col++) {
                            if (col % 2 == 1) {
                                if (image_model) {
                                    Bitmap bitmapShow = ImageUtils.fadeBrightPixels(40, sample);
                                    int x = col * cell_pix + left;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(bitmapShow, null,
                                            new RectF(x + pad, row * cell_pix + top + pad, x + cell_pix - pad, bottom), null);
                                } else {
                                    int le = ViewHelper.cellOffset(col, cell_pix, left, cell_pix);
                                    float r = ViewHelper.cellOffset(row, cell_pix, top, cell_pix);
                                    RectF mSrcRectF = new RectF(le, r, le - cell_pix, (row + 1) * cell_pix + top - cell_pix);
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                            + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                                }
                            }
                        }
                    }
                } else if (layout == 7) {
                    // 左右两半同时画
                    for (int row = 0; row < cell_vert_num; row++) {
                        if (image_model) {
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(sample, null, new RectF(leftF + pad, y0, left + cell_pix - pad, y1), null);
                            //右边
                            int halfLeft = cell_hori_num / 2 * cell_pix + left;
                            canvas.drawBitmap(sample, null, new RectF(halfLeft + pad, y0, halfLeft + cell_pix - pad, y1), null);
                        } else {
                            float y0 = row * cell_pix + top;
                            float y1 = ViewHelper.cellEnd(row, 1, cell_pix, top);
                            RectF mSrcRectF = new RectF(leftF, y0, left + cell_pix, y1);
                            canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                            //右边
                            int halfLeft = cell_hori_num / 2 * cell_pix + left;
                            RectF mSrcRectF2 = new RectF(halfLeft, y0, halfLeft + cell_pix, y1);
                            canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF2, null);
                        }
                        //画半影
                        Bitmap deep = ImageUtils.fadeBrightPixels(40, sample);
                        for (int col = 0; col < xujj; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(deep, null, new RectF(left + x + pad, y0, left + cell_pix + x - pad, y1), null);
                            int halfLeft = cell_hori_num / 2 * cell_pix + left;
                            canvas.drawBitmap(deep, null, new RectF(halfLeft + x + pad, y0, halfLeft + cell_pix + x - pad, y1), null);
                        }
                        Bitmap middle = ImageUtils.fadeBrightPixels(30, sample);
                        int midEnd = xujj + xuj_mid;
                        for (int col = xujj; col < midEnd; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(middle, null, new RectF(left + x + pad, y0, left + cell_pix + x - pad, y1), null);
                            int halfLeft = cell_hori_num / 2 * cell_pix + left;
                            canvas.drawBitmap(middle, null, new RectF(halfLeft + x + pad, y0, halfLeft + cell_pix + x - pad, y1), null);
                        }
                        Bitmap light = ImageUtils.fadeBrightPixels(20, sample);
                        for (int col = midEnd; col < midEnd + xuj_b; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(light, null, new RectF(left + x + pad, y0, left + cell_pix + x - pad, y1), null);
                            int halfLeft = cell_hori_num / 2 * cell_pix + left;
                            canvas.drawBitmap(light, null, new RectF(halfLeft + x + pad, y0, halfLeft + cell_pix + x - pad, y1), null);
                        }
                    }
                }
            }

            // 旁注文字：side_text 与 side_note_text 的对应片段
            String noteText = "";
            String charText = "";
            if (type == 91) {
                application.refreshCharAccess();
                if (!application.canPrintChars) {
                    return;
                }
                Bitmap cellBitmap;
                if (yibicolor == 0) {
                    cellBitmap = this.bitmapyb;
                } else if (yibicolor == 1) {
                    cellBitmap = ImageUtils.recolor(this.bitmapyb);
                } else if (yibicolor == 2) {
                    Bitmap source = this.bitmapyb;
                    cellBitmap = ImageUtils.outlineEdges(Math.max(2, source.getWidth() / 100), source);
                } else {
                    cellBitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                            + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal"));
                }
                if (yibicolor < 3) {
                    cellBitmap = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, cellBitmap);
                }
                String directionKey = AppUtils.encodeKey("charHorizontalDirectionType");
                if (settings.getInt(directionKey, 0) < 2) {
                    for (int row = 0; row < cell_vert_num; row++) {
                        for (int col = 0; col < cell_hori_num; col++) {
                            RectF rect;
                            if (yibicolor < 3) {
                                int x = cell_pix * col;
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            } else {
                                int x = cell_pix * col;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                rect = new RectF(left + x, row * cell_pix + top, left + cell_pix + x, bottom);
                            }
                            canvas.drawBitmap(cellBitmap, null, rect, null);
                        }
                    }
                } else {
                    for (int row = 0; row < cell_vert_num; row++) {
                        RectF rect;
                        if (yibicolor < 3) {
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            rect = new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom);
                        } else {
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                            rect = new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom);
                        }
                        canvas.drawBitmap(cellBitmap, null, rect, null);
                    }
                }
            } else if (type == 2 || type == 3) {
                application.refreshBookAccess();
                if (!application.canPrintAll) {
                    return;
                }
                if (layout < 3) {
                    int repeat;
                    if (recycle) {
                        repeat = cell_vert_num / (char_count - offset) + 1;
                    } else {
                        repeat = 1;
                    }
                    if (type == 2) {
                        int min = Math.min(cell_vert_num, char_count - offset);
                        noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + min) : "";
                        charText = !side_text.equals("") ? side_text.substring(offset, min + offset) : "";
                    }
                    for (int k = 0; k < char_count - offset; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendPrefix(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(offset + k).toString())).toString());
                        if (bold_level == 1) {
                            bitmap = ImageUtils.thicken(2, bitmap);
                        } else if (bold_level == 2) {
                            bitmap = ImageUtils.thicken(5, bitmap);
                        } else if (bold_level == 3) {
                            bitmap = ImageUtils.thicken(8, bitmap);
                        }
                        if (yibicolor == 1) {
                            bitmap = ImageUtils.recolor(bitmap);
                        }
                        if (yibicolor == 2) {
                            bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        for (int r = 0; r < repeat; r++) {
                            int row = (char_count - offset) * r + k;
                            if (row >= cell_vert_num) {
                                continue;
                            }
                            if (image_model) {
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(bitmap, null,
                                        new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom), null);
                            } else {
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                RectF rect = new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(offset + k).toString())).toString()), null, rect, null);
                            }
                            //画半影
                            Bitmap deep = ImageUtils.fadeBrightPixels(40, bitmap);
                            int deepCount = xujj;
                            if (bianliu_right > 3 && layout == 1 && xuj_b > 1) {
                                deepCount = xujj + 1;
                            }
                            for (int col = 0; col < deepCount; col++) {
                                int x = cell_pix * (col + 1);
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                if (layout != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(deep, null, rect, null);
                                }
                            }
                            Bitmap middle = ImageUtils.fadeBrightPixels(30, bitmap);
                            int midStart = deepCount;
                            if (bianliu_right > 3 && layout == 1) {
                                midStart = deepCount + 1;
                            }
                            for (int col = midStart; col < midStart + xuj_mid; col++) {
                                int x = cell_pix * (col + 1);
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                if (layout != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(middle, null, rect, null);
                                }
                            }
                            Bitmap light = ImageUtils.fadeBrightPixels(20, bitmap);
                            int lightCount = xuj_b;
                            if (bianliu_right > 3 && layout == 1 && xuj_b > 1) {
                                lightCount = xuj_b - 1;
                            }
                            int lightStart = midStart + (bianliu_right > 3 && bianliu_right <= 5 && layout == 1
                                    ? xuj_mid + 1 : bianliu_right > 5 && layout == 1 ? xuj_mid + 2 : xuj_mid);
                            for (int col = lightStart; col < lightStart + lightCount; col++) {
                                int x = cell_pix * (col + 1);
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                if (layout != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(light, null, rect, null);
                                }
                            }
                        }
                    }
                } else if (layout == 3) {
                    int count = char_count - offset;
                    int capacity = cell_vert_num * cell_hori_num;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (type == 2) {
                        noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + count) : "";
                        charText = !side_text.equals("") ? side_text.substring(offset, offset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendPrefix(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(offset + k).toString())).toString());
                        Bitmap styled = bold_level == 1 ? ImageUtils.thicken(2, bitmap)
                                : bold_level == 2 ? ImageUtils.thicken(5, bitmap)
                                : bold_level == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (yibicolor == 1) {
                            styled = ImageUtils.recolor(bitmap);
                        } else if (yibicolor == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                if (cell >= cell_vert_num * cell_hori_num) {
                                    break;
                                }
                                int row = cell / cell_hori_num;
                                int col = cell - cell_hori_num * row;
                                if (image_model) {
                                    float pad = cell_pix * xfj;
                                    float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                                } else {
                                    float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(offset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            int row = k / cell_hori_num;
                            int col = k - cell_hori_num * row;
                            if (image_model) {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                            } else {
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(offset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layout == 4) {//一碑二拓
                    int count = char_count - offset;
                    int capacity = cell_vert_num / 2 * cell_hori_num;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (type == 2) {
                        noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + count) : "";
                        charText = !side_text.equals("") ? side_text.substring(offset, offset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendPrefix(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(offset + k).toString())).toString());
                        Bitmap styled = bold_level == 1 ? ImageUtils.thicken(2, bitmap)
                                : bold_level == 2 ? ImageUtils.thicken(5, bitmap)
                                : bold_level == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (yibicolor == 1) {
                            styled = ImageUtils.recolor(bitmap);
                        } else if (yibicolor == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                if (cell >= cell_hori_num * cell_vert_num) {
                                    break;
                                }
                                int rowGroup = cell / cell_hori_num;
                                int col = cell - cell_hori_num * rowGroup;
                                int row = rowGroup * 2;
                                if (row >= cell_vert_num) {
                                    break;
                                }
                                if (image_model) {
                                    float pad = cell_pix * xfj;
                                    float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                                } else {
                                    float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(offset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            int rowGroup = k / cell_hori_num;
                            int col = k - cell_hori_num * rowGroup;
                            int row = rowGroup * 2;
                            if (image_model) {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                            } else {
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(offset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layout == 5) {
                    int count = char_count - offset;
                    int capacity = cell_vert_num * cell_hori_num;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (type == 2) {
                        noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + count) : "";
                        charText = !side_text.equals("") ? side_text.substring(offset, offset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendPrefix(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(offset + k).toString())).toString());
                        Bitmap styled = bold_level == 1 ? ImageUtils.thicken(2, bitmap)
                                : bold_level == 2 ? ImageUtils.thicken(5, bitmap)
                                : bold_level == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (yibicolor == 1) {
                            styled = ImageUtils.recolor(bitmap);
                        } else if (yibicolor == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                if (cell >= cell_vert_num * cell_hori_num) {
                                    break;
                                }
                                int row = cell / cell_hori_num;
                                int col = cell - cell_hori_num * row;
                                if (image_model) {
                                    float pad = cell_pix * xfj;
                                    float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                                } else {
                                    float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(offset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            // 竖排：从右往左逐列
                            int hori = cell_hori_num;
                            int vert = cell_vert_num;
                            int colEnd = hori - k / vert;
                            int col = colEnd - 1;
                            int row = k - (hori - col - 1) * vert;
                            if (image_model) {
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad,
                                                colEnd * cell_pix + left - pad, bottom), null);
                            } else {
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, colEnd * cell_pix + left, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(offset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layout == 6) {
                    int count = char_count - offset;
                    int capacity = cell_hori_num / 2 * cell_vert_num;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (type == 2) {
                        noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + count) : "";
                        charText = !side_text.equals("") ? side_text.substring(offset, offset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendPrefix(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(offset + k).toString())).toString());
                        Bitmap styled = bold_level == 1 ? ImageUtils.thicken(2, bitmap)
                                : bold_level == 2 ? ImageUtils.thicken(5, bitmap)
                                : bold_level == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (yibicolor == 1) {
                            styled = ImageUtils.recolor(bitmap);
                        } else if (yibicolor == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                int hori = cell_hori_num;
                                int vert = cell_vert_num;
                                if (cell >= hori * vert) {
                                    break;
                                }
                                int colGroup = cell / vert;
                                int row = cell - (hori - (hori - colGroup - 1) - 1) * vert;
                                int colEnd = hori - colGroup * 2;
                                int col = colEnd - 2;
                                if (col < 0) {
                                    break;
                                }
                                if (image_model) {
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(col * cell_pix + left + pad, row * cell_pix + top + pad,
                                                    (colEnd - 1) * cell_pix + left - pad, bottom), null);
                                } else {
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(col * cell_pix + left, row * cell_pix + top,
                                            (colEnd - 1) * cell_pix + left, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(offset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            int hori = cell_hori_num;
                            int vert = cell_vert_num;
                            int colGroup = k / vert;
                            int row = k - (hori - (hori - colGroup - 1) - 1) * vert;
                            int colEnd = hori - colGroup * 2;
                            int col = colEnd - 2;
                            if (image_model) {
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(col * cell_pix + left + pad, row * cell_pix + top + pad,
                                                (colEnd - 1) * cell_pix + left - pad, bottom), null);
                            } else {
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top,
                                        (colEnd - 1) * cell_pix + left, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(offset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layout == 7) {
                    int repeat;
                    if (recycle) {
                        repeat = cell_vert_num * 2 / (char_count - offset) + 1;
                    } else {
                        repeat = 1;
                    }
                    if (type == 2) {
                        int min = Math.min(cell_vert_num * 2, char_count - offset);
                        noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + min) : "";
                        charText = !side_text.equals("") ? side_text.substring(offset, min + offset) : "";
                    }
                    for (int k = 0; k < char_count - offset; k++) {
                        StringBuilder builder = new StringBuilder();
                        StringBuilder keyBuilder = ViewHelper.appendPrefix(builder, application.tempDir, "foryingbiSaltafafasdfasg");
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(keyBuilder.append(offset
                                + k).toString())).toString());
                        if (bold_level == 1) {
                            bitmap = ImageUtils.thicken(2, bitmap);
                        } else if (bold_level == 2) {
                            bitmap = ImageUtils.thicken(5, bitmap);
                        } else if (bold_level == 3) {
                            bitmap = ImageUtils.thicken(8, bitmap);
                        }
                        if (yibicolor == 1) {
                            bitmap = ImageUtils.recolor(bitmap);
                        }
                        if (yibicolor == 2) {
                            bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        for (int r = 0; r < repeat; r++) {
                            // 前 cell_vert_num 个在左半，其余在右半
                            int slot = (char_count - offset) * r + k;
                            if (slot >= cell_vert_num * 2) {
                                continue;
                            }
                            if (image_model) {
                                RectF rect;
                                if (slot < cell_vert_num) {
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(leftF + pad, slot * cell_pix + top + pad, left + cell_pix - pad, bottom);
                                } else {
                                    int halfLeft = cell_hori_num / 2 * cell_pix + left;
                                    float pad = cell_pix * xfj;
                                    int row = slot - cell_vert_num;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + pad, row * cell_pix + top + pad, halfLeft + cell_pix - pad, bottom);
                                }
                                canvas.drawBitmap(bitmap, null, rect, null);
                            } else {
                                RectF rect;
                                if (slot < cell_vert_num) {
                                    float bottom = ViewHelper.cellEnd(slot, 1, cell_pix, top);
                                    rect = new RectF(leftF, slot * cell_pix + top, left + cell_pix, bottom);
                                } else {
                                    int halfLeft = cell_hori_num / 2 * cell_pix + left;
                                    int row = slot - cell_vert_num;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                    rect = new RectF(halfLeft, row * cell_pix + top, halfLeft + cell_pix, bottom);
                                }
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendPrefix(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(offset + k).toString())).toString()), null, rect, null);
                            }
                            //画半影
                            Bitmap deep = ImageUtils.fadeBrightPixels(40, bitmap);
                            for (int col = 0; col < xujj; col++) {
                                RectF rect;
                                if (slot < cell_vert_num) {
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(left + x + pad, slot * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                } else {
                                    int halfLeft = cell_hori_num / 2 * cell_pix + left;
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    int row = slot - cell_vert_num;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + x + pad, row * cell_pix + top + pad, halfLeft + cell_pix + x - pad, bottom);
                                }
                                canvas.drawBitmap(deep, null, rect, null);
                            }
                            Bitmap middle = ImageUtils.fadeBrightPixels(30, bitmap);
                            int midEnd = xujj + xuj_mid;
                            for (int col = xujj; col < midEnd; col++) {
                                RectF rect;
                                if (slot < cell_vert_num) {
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(left + x + pad, slot * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                } else {
                                    int halfLeft = cell_hori_num / 2 * cell_pix + left;
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    int row = slot - cell_vert_num;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + x + pad, row * cell_pix + top + pad, halfLeft + cell_pix + x - pad, bottom);
                                }
                                canvas.drawBitmap(middle, null, rect, null);
                            }
                            Bitmap light = ImageUtils.fadeBrightPixels(20, bitmap);
                            for (int col = midEnd; col < midEnd + xuj_b; col++) {
                                RectF rect;
                                if (slot < cell_vert_num) {
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.cellEnd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(left + x + pad, slot * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                } else {
                                    int halfLeft = cell_hori_num / 2 * cell_pix + left;
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    int row = slot - cell_vert_num;
                                    float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + x + pad, row * cell_pix + top + pad, halfLeft + cell_pix + x - pad, bottom);
                                }
                                if (this.layout != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(light, null, rect, null);
                                }
                            }
                        }
                    }
                }
            } else if (type == 92 || type == 93) {
                application.refreshCharAccess();
                if (!application.canPrintChars) {
                    return;
                }
                int direction = settings.getInt(AppUtils.encodeKey("charHorizontalDirectionType"), 0);
                if (direction >= 2) {
                    // 只画第一列
                    int remaining = char_count - offset;
                    int rows;
                    if (recycle) {
                        rows = cell_vert_num;
                    } else {
                        rows = Math.min(remaining, cell_vert_num);
                    }
                    if (type == 92) {
                        noteText = !side_note_text.equals("")
                                ? side_note_text.substring(offset, Math.min(cell_vert_num, char_count - offset) + offset) : "";
                        charText = !side_text.equals("")
                                ? side_text.substring(offset, Math.min(cell_vert_num, char_count - offset) + offset) : "";
                    }
                    for (int row = 0; row < rows; row++) {
                        int index;
                        if (row < remaining) {
                            index = offset + row;
                        } else {
                            index = offset + row - remaining;
                        }
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + index));
                        Bitmap original = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + index));
                        if (yibicolor == 1) {
                            bitmap = ImageUtils.recolor(bitmap);
                        } else if (yibicolor == 2) {
                            bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, bitmap);
                        if (yibicolor == 3) {
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                            canvas.drawBitmap(original, null, new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom), null);
                        } else {
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(faded, null,
                                    new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom), null);
                        }
                    }
                } else {
                    int capacity = cell_vert_num * cell_hori_num;
                    if (char_count > capacity) {
                        // 字数超过格数，从 offset 起填满
                        int count = char_count - offset;
                        if (count < capacity) {
                            capacity = count;
                        }
                        if (type == 92) {
                            noteText = !side_note_text.equals("") ? side_note_text.substring(offset, offset + capacity) : "";
                            charText = !side_text.equals("") ? side_text.substring(offset, offset + capacity) : "";
                        }
                        for (int k = 0; k < capacity; k++) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder keyBuilder = ViewHelper.appendPrefix(builder, application.tempDir, "foryingbiSaltafafasdfasg");
                            Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(keyBuilder.append(offset
                                    + k).toString())).toString());
                            if (yibicolor == 1) {
                                bitmap = ImageUtils.recolor(bitmap);
                            } else if (yibicolor == 2) {
                                bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                            } else if (yibicolor != 0) {
                                StringBuilder originalBuilder = new StringBuilder();
                                StringBuilder originalKey = ViewHelper.appendPrefix(originalBuilder, application.tempDir,
                                        "foryingbiSaltafafasdfasgoriginal");
                                bitmap = ImageUtils.loadWatermarkedBitmap(originalBuilder.append(AppUtils.encodeKey(originalKey.append(offset
                                        + k).toString())).toString());
                            }
                            if (yibicolor < 3) {
                                bitmap = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, bitmap);
                            }
                            int row;
                            int col;
                            if (direction == 0) {
                                row = k / cell_hori_num;
                                col = k - cell_hori_num * row;
                            } else {
                                col = cell_hori_num - k / cell_vert_num - 1;
                                row = k - (cell_hori_num - col - 1) * cell_vert_num;
                            }
                            RectF rect;
                            if (yibicolor < 3) {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                rect = new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom);
                            } else {
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                            }
                            canvas.drawBitmap(bitmap, null, rect, null);
                        }
                    } else if ((direction != 0 || char_count <= cell_vert_num)
                            && (direction != 1 || char_count <= cell_hori_num)) {
                        // 每字占一整行（或一整列）
                        if (type == 92) {
                            noteText = !side_note_text.equals("") ? side_note_text.substring(0, char_count) : "";
                            charText = !side_text.equals("") ? side_text.substring(0, char_count) : "";
                        }
                        for (int k = 0; k < char_count; k++) {
                            Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + k));
                            Bitmap original = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + k));
                            if (yibicolor == 1) {
                                bitmap = ImageUtils.recolor(bitmap);
                            } else if (yibicolor == 2) {
                                bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                            }
                            if (direction == 0) {
                                int repeat;
                                if (recycle) {
                                    repeat = cell_vert_num / char_count + 1;
                                } else {
                                    repeat = 1;
                                }
                                for (int r = 0; r < repeat; r++) {
                                    int row = char_count * r + k;
                                    if (row >= cell_vert_num) {
                                        continue;
                                    }
                                    Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, bitmap);
                                    for (int col = 0; col < cell_hori_num; col++) {
                                        if (col == 0 && yibicolor == 3) {
                                            int x = cell_pix * col;
                                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                            canvas.drawBitmap(original, null,
                                                    new RectF(left + x, row * cell_pix + top, left + cell_pix + x, bottom), null);
                                        } else {
                                            int x = cell_pix * col;
                                            float pad = cell_pix * xfj;
                                            float l = left + x + pad;
                                            float t = row * cell_pix + top + pad;
                                            float right = left + cell_pix + x - pad;
                                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                            canvas.drawBitmap(faded, null, new RectF(l, t, right, bottom), null);
                                        }
                                    }
                                }
                            } else {
                                int repeat;
                                if (recycle) {
                                    repeat = cell_hori_num / char_count + 1;
                                } else {
                                    repeat = 1;
                                }
                                for (int r = 0; r < repeat; r++) {
                                    int col = cell_hori_num - char_count * r - k - 1;
                                    if (col < 0) {
                                        continue;
                                    }
                                    Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, bitmap);
                                    for (int row = 0; row < cell_vert_num; row++) {
                                        if (row == 0 && yibicolor == 3) {
                                            int x = cell_pix * col;
                                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                            canvas.drawBitmap(original, null,
                                                    new RectF(left + x, row * cell_pix + top, left + cell_pix + x, bottom), null);
                                        } else {
                                            int x = cell_pix * col;
                                            float pad = cell_pix * xfj;
                                            float l = left + x + pad;
                                            float t = row * cell_pix + top + pad;
                                            float right = left + cell_pix + x - pad;
                                            float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                            canvas.drawBitmap(faded, null, new RectF(l, t, right, bottom), null);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // 逐格依次填字
                        if (type == 92) {
                            noteText = !side_note_text.equals("") ? side_note_text.substring(0, char_count) : "";
                            charText = !side_text.equals("") ? side_text.substring(0, char_count) : "";
                        }
                        int limit = recycle ? cell_vert_num * cell_hori_num : char_count;
                        for (int k = 0; k < limit; k++) {
                            int index = k % char_count;
                            Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + index));
                            Bitmap original = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + index));
                            if (yibicolor == 1) {
                                bitmap = ImageUtils.recolor(bitmap);
                            } else if (yibicolor == 2) {
                                bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                            } else if (yibicolor != 0) {
                                bitmap = original;
                            }
                            Bitmap faded = ImageUtils.fadeBrightPixels(yibi_alpha * 100 / 255, bitmap);
                            int row;
                            int col;
                            if (direction == 0) {
                                row = k / cell_hori_num;
                                col = k - cell_hori_num * row;
                            } else {
                                col = cell_hori_num - k / cell_vert_num - 1;
                                row = k - (cell_hori_num - col - 1) * cell_vert_num;
                            }
                            if (yibicolor == 3) {
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top);
                                canvas.drawBitmap(original, null,
                                        new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom), null);
                            } else {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.cellEnd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.cellEnd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                            }
                        }
                    }
                }
            }

            // 左侧旁注
            if (print_side_flag && (type == 2 || type == 92)) {
                if (noteText.equals("")) {
                    int length = charText.length();
                    int size = Math.min(Math.min((int) (noteRight - noteLeft), cell_pix / 2), 94);
                    int step = (int) ((gridBottom - topF - length * 2) / length);
                    int lineHeight = Math.min(step, size);
                    String first = charText.substring(0, 1);
                    paint.setTextSize(AppUtils.fitTextSize(first, paint, size, step) - 1);
                    paint.setTextAlign(Paint.Align.LEFT);
                    float startY = Math.max(topF, gridBottom - size * length);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    for (int k = 0; k < length; k++) {
                        String ch = charText.substring(k, k + 1);
                        float h = lineHeight;
                        canvas.drawText(ch, noteRight - h - 3.0F,
                                ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, h, 2.0F, fontMetrics.descent,
                                        (k + 1) * lineHeight + startY + k), paint);
                    }
                } else {
                    int length = charText.length();
                    int size = Math.min(Math.min((int) ((noteRight - noteLeft) / 2.0F - 2.0F), cell_pix / 2), 94);
                    int step = (int) ((gridBottom - topF - length * 2) / length);
                    int lineHeight = Math.min(step, size);
                    paint.setTextSize(AppUtils.fitTextSize(charText.substring(0, 1), paint, size, step) - 1);
                    paint.setTextAlign(Paint.Align.LEFT);
                    float startY = Math.max(topF, gridBottom - size * length);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    for (int k = 0; k < length; k++) {
                        String ch = charText.substring(k, k + 1);
                        float h = lineHeight;
                        float y = (k + 1) * lineHeight + startY + k;
                        canvas.drawText(ch, noteLeft,
                                ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, h, 2.0F, fontMetrics.descent, y), paint);
                        String note = noteText.substring(k, k + 1);
                        canvas.drawText(note, size + noteLeft + 2.0F,
                                ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, h, 2.0F, fontMetrics.descent, y), paint);
                    }
                }
            }
            canvas.save();
            canvas.restore();
        }

        // 合成预览图：背景、动态网格层、格线
        previewBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(Color.WHITE);
        Bitmap background = backgroundBitmap;
        if (background != null) {
            int width = backgroundBitmap.getWidth();
            int height = backgroundBitmap.getHeight();
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(background, rect, new RectF(0.0F, 0.0F, widthPx, pageBottom), paint);
        }
        canvas.drawBitmap(this.overlayBitmap, null, new RectF(0.0F, 0.0F, widthPx, pageBottom), null);
        if (grid_type < 13) {
            paint.setPathEffect(null);
            if (type < 90) {
                paint.setStrokeWidth(3.0F);
            } else {
                paint.setStrokeWidth(6.0F);
            }
            paint.setColor(line_color);
            // 左右外框
            float outerBottom = cell_vert_num * cell_pix + top;
            canvas.drawLine(leftF, topF, leftF, outerBottom, paint);
            float outerRight = cell_hori_num * cell_pix + left;
            canvas.drawLine(outerRight, topF, outerRight, cell_vert_num * cell_pix + top, paint);
            if (grid_type != 11) {
                for (int col = 1; col <= cell_hori_num; col++) {
                    paint.setPathEffect(null);
                    paint.setColor(line_color);
                    if (type < 90) {
                        paint.setStrokeWidth(2.0F);
                    } else {
                        paint.setStrokeWidth(4.0F);
                    }
                    paint.setColor(line_color);
                    int x = col * cell_pix + left;
                    float lineX = x;
                    canvas.drawLine(lineX, topF, lineX, cell_vert_num * cell_pix + top, paint);
                    if (type < 90) {
                        paint.setStrokeWidth(1.0F);
                    } else {
                        paint.setStrokeWidth(2.0F);
                    }
                    if ((grid_type == 1 || grid_type == 2 || grid_type == 4 || grid_type == 5 || grid_type == 6
                            || grid_type == 8) && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float half = x - cell_pix / 2;
                        canvas.drawLine(half, topF, half, cell_vert_num * cell_pix + top, paint);
                    }
                    if ((grid_type == 3 || grid_type == 5) && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float third = x - cell_pix / 3;
                        canvas.drawLine(third, topF, third, cell_vert_num * cell_pix + top, paint);
                        float twoThirds = x - cell_pix * 2 / 3;
                        canvas.drawLine(twoThirds, topF, twoThirds, cell_vert_num * cell_pix + top, paint);
                    }
                    if (grid_type == 7 && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float first = x - cell_pix * 5 / 13;
                        canvas.drawLine(first, topF, first, cell_vert_num * cell_pix + top, paint);
                        float second = x - cell_pix * 8 / 13;
                        canvas.drawLine(second, topF, second, cell_vert_num * cell_pix + top, paint);
                    }
                    if (grid_type == 4 && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float quarter = x - cell_pix / 4;
                        canvas.drawLine(quarter, topF, quarter, cell_vert_num * cell_pix + top, paint);
                        float threeQuarters = x - cell_pix * 3 / 4;
                        canvas.drawLine(threeQuarters, topF, threeQuarters, cell_vert_num * cell_pix + top, paint);
                    }
                    if (grid_type == 9 && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        String sizeKey = AppUtils.encodeKey("CustomGridSize");
                        int parts = settings.getInt(sizeKey, 6);
                        for (int part = 1; part < parts; part++) {
                            float partX = x - cell_pix * part / parts;
                            canvas.drawLine(partX, topF, partX, cell_vert_num * cell_pix + top, paint);
                        }
                    }
                }
            }
            paint.setPathEffect(null);
            if (type < 90) {
                paint.setStrokeWidth(3.0F);
            } else {
                paint.setStrokeWidth(6.0F);
            }
            paint.setColor(line_color);
            // 上下外框
            float rightEdge = cell_hori_num * cell_pix + left;
            canvas.drawLine(leftF, topF, rightEdge, topF, paint);
            float bottomEdge = cell_vert_num * cell_pix + top;
            canvas.drawLine(leftF, bottomEdge, cell_hori_num * cell_pix + left, bottomEdge, paint);
            if (grid_type != 10) {
                for (int row = 1; row <= cell_vert_num; row++) {
                    paint.setPathEffect(null);
                    paint.setColor(line_color);
                    if (type < 90) {
                        paint.setStrokeWidth(2.0F);
                    } else {
                        paint.setStrokeWidth(4.0F);
                    }
                    int y = row * cell_pix + top;
                    float lineY = y;
                    canvas.drawLine(leftF, lineY, cell_hori_num * cell_pix + left, lineY, paint);
                    paint.setColor(line_color);
                    if (type < 90) {
                        paint.setStrokeWidth(1.0F);
                    } else {
                        paint.setStrokeWidth(2.0F);
                    }
                    if ((grid_type == 1 || grid_type == 2 || grid_type == 4 || grid_type == 5 || grid_type == 6
                            || grid_type == 8) && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float half = y - cell_pix / 2;
                        canvas.drawLine(leftF, half, cell_hori_num * cell_pix + left, half, paint);
                    }
                    if ((grid_type == 3 || grid_type == 5) && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float third = y - cell_pix / 3;
                        canvas.drawLine(leftF, third, cell_hori_num * cell_pix + left, third, paint);
                        float twoThirds = y - cell_pix * 2 / 3;
                        canvas.drawLine(leftF, twoThirds, cell_hori_num * cell_pix + left, twoThirds, paint);
                    }
                    if (grid_type == 7 && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float first = y - cell_pix * 5 / 13;
                        canvas.drawLine(leftF, first, cell_hori_num * cell_pix + left, first, paint);
                        float second = y - cell_pix * 8 / 13;
                        canvas.drawLine(leftF, second, cell_hori_num * cell_pix + left, second, paint);
                    }
                    if (grid_type == 4 && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float quarter = y - cell_pix / 4;
                        canvas.drawLine(leftF, quarter, cell_hori_num * cell_pix + left, quarter, paint);
                        float threeQuarters = y - cell_pix * 3 / 4;
                        canvas.drawLine(leftF, threeQuarters, cell_hori_num * cell_pix + left, threeQuarters, paint);
                    }
                    if (grid_type == 9 && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        int parts = settings.getInt(AppUtils.encodeKey("CustomGridSize"), 6);
                        for (int part = 1; part < parts; part++) {
                            float partY = y - cell_pix * part / parts;
                            canvas.drawLine(leftF, partY, cell_hori_num * cell_pix + left, partY, paint);
                        }
                    }
                }
            }
            if (type < 90) {
                paint.setStrokeWidth(1.0F);
            } else {
                paint.setStrokeWidth(2.0F);
            }
            paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
            paint.setStyle(Paint.Style.STROKE);
            // 格内辅助线：米字、圆、方框、组合
            for (int row = 1; row <= cell_vert_num; row++) {
                for (int col = 1; col <= cell_hori_num; col++) {
                    if (grid_type == 2 || grid_type == 4 || grid_type == 5 || grid_type == 6) {
                        int x = col * cell_pix + left;
                        int y = row * cell_pix + top;
                        float cellTop = y - cell_pix;
                        float cellBottom = y;
                        float cellLeft = x - cell_pix;
                        float cellRight = x;
                        canvas.drawLine(cellLeft, cellTop, cellRight, cellBottom, paint);
                        canvas.drawLine(cellLeft, cellBottom, cellRight, cellTop, paint);
                    }
                    if (grid_type == 6) {
                        int radius = cell_pix / 2;
                        canvas.drawCircle(col * cell_pix + left - radius, row * cell_pix + top - radius, radius - 2, paint);
                    }
                    if (grid_type == 8) {
                        int x = col * cell_pix + left;
                        float cellSize = cell_pix;
                        float insetX = 0.53F * cellSize / 2.0F;
                        int y = row * cell_pix + top;
                        float insetY = cellSize * 0.34F / 2.0F;
                        canvas.drawRect(new RectF(x - cell_pix + insetX, y - cell_pix + insetY, x - insetX, y - insetY), paint);
                    }
                    if (grid_type == 12) {
                        int combine = settings.getInt(AppUtils.encodeKey("GridCombine"), 1);
                        int x = col * cell_pix + left;
                        int y = row * cell_pix + top;
                        ImageUtils.drawGridCombine(canvas, paint, new RectF(x - cell_pix, y - cell_pix, x, y), combine);
                    }
                }
            }
        }

        // 底部书论文字
        String string = settings.getString(AppUtils.encodeKey("PrintInputShulun"), "");
        if (!string.equals("")) {
            int length = string.length();
            RectF area = new RectF(footerLeft, footerTop, rightF, footerBottom);
            double areaHeight = area.height();
            float height = area.height();
            int lines = (int) (areaHeight / Math.sqrt(area.width() * height / length));
            int perLine;
            if (lines > 0) {
                perLine = length / lines + 1;
            } else {
                perLine = length + 1;
            }
            if (perLine * lines < length) {
                lines++;
            }
            paint.setColor(Color.BLACK);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            int minSize = 10000;
            for (int line = 0; line < lines; line++) {
                int end = (line + 1) * perLine;
                if (end > length) {
                    end = length;
                }
                String s = string.substring(line * perLine, end);
                int textSize = AppUtils.fitTextSize(s, paint, (int) area.width(), (int) (area.height() / (lines * 1.1)));
                if (textSize < minSize) {
                    minSize = textSize;
                }
            }
            paint.setTextSize((minSize > 70 ? 70 : minSize) - 1);
            paint.setTextAlign(Paint.Align.RIGHT);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            for (int line = 0; line < lines; line++) {
                int end = (line + 1) * perLine;
                if (end > length) {
                    end = length;
                }
                String s = string.substring(line * perLine, end);
                float areaTop = area.top;
                float lineBottom = area.height() * (line + 1);
                float lineCount = lines;
                float right = area.right;
                float lineHeight = area.height() / lineCount;
                canvas.drawText(s, right,
                        ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, lineHeight, 2.0F, fontMetrics.descent,
                                (int) (lineBottom / lineCount + areaTop)), paint);
            }
        }
        canvas.save();
        canvas.restore();
    }
}
