/*
 * Runs one of four background jobs for the grid-paper screen, chosen by taskId, and reports back
 * by sending empty messages to the activity's handlers. Task 0 finds the selected background image
 * in the application's bitmap cache, a temp file or the server, and sets it as localBitmap. Task 1
 * fills pendingItems from a server list, and task 2 saves a copy of the rendered page to the
 * gallery. Any other id renders the full page into backgroundBitmap from the activity's paper
 * size, cell size, grid style, colour, title and footer text. The render draws localBitmap when
 * set, so task 0 normally completes before a render that should show it.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;

/**
 * Holds no state of its own beyond the job id and the activity; every input and output is a field
 * of the activity, read and written from whatever thread runs this.
 */
public final class GridPaperTask implements Runnable {
    /**
     * Selects the job in run(): 0, 1 and 2 are fixed jobs, and any other value renders the page.
     */
    public final int taskId;


    public final GridPaperActivity activity;

    public GridPaperTask(GridPaperActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;

    }

    @Override
    public final void run() {
        GridPaperActivity _this = this.activity;
        switch (taskId) {
            case 0: {
                // The same selectId plus selectUrl string keys both the in-memory cache and,
                // through AppUtils.encodeKey, the temp file name.
                final String cacheKey = _this.selectId + _this.selectUrl;
                Bitmap bmp = (Bitmap) ((MyApplication) _this.getApplicationContext()).bitmapCache.get(cacheKey);
                final MyApplication app = (MyApplication) _this.getApplication();
                // On a cache hit the request is still posted with the "&2" suffix, but its reply
                // is ignored and no disk or network read happens.
                if (bmp != null) {
                    app.postApi(_this.selectId + "&2", "api10134.php", true, 0);
                } else {
                    String localFileName = AppUtils.encodeKey(_this.selectId + _this.selectUrl);
                    File fileCheck = new File(app.tempDir, localFileName);
                    // A file already in tempDir is loaded instead of downloading; the request
                    // posted here also carries "&2" and its reply is ignored.
                    if (fileCheck.exists()) {
                        app.postApi(_this.selectId + "&2", "api10134.php", true, 0);
                        bmp = ImageUtils.loadWatermarkedBitmap(app.tempDir + localFileName);
                    } else {
                        // Only this branch reads the reply; it must be a JSON array whose first
                        // object carries a "url" field to fetch.
                        String result = app.postApi(_this.selectId + "&1", "api10134.php", true, 0);
                        if (result != null && !result.equals("")) {
                            try {
                                org.json.JSONArray jsonArr = new org.json.JSONArray(result);
                                if (jsonArr.length() > 0) {
                                    JSONObject record = jsonArr.getJSONObject(0);
                                    String url = record.getString("url");
                                    // The fetched image is written to tempDir only when the fetch
                                    // returns a bitmap, so a failed fetch leaves no file and the
                                    // next run asks the server again.
                                    bmp = app.fetchPageImage(url);
                                    if (bmp != null) {
                                        ImageUtils.saveWatermarkedPng(bmp, app.tempDir + localFileName);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is treated like a failed download, which ends
                                // in message 1.
                                bmp = null;
                            }
                        }
                    }
                    // The cache is filled only when it still has no entry for the key, so an entry
                    // stored meanwhile by another run is kept.
                    if (bmp != null && ((MyApplication) _this.getApplicationContext()).bitmapCache.get(_this.selectId + _this.selectUrl) == null) {
                        ((MyApplication) _this.getApplicationContext()).bitmapCache.put(_this.selectId + _this.selectUrl, bmp);
                    }
                }
                // Message 0 tells remoteCallback that localBitmap now holds the image; message 1
                // reports that nothing was found and leaves localBitmap as it was.
                if (bmp != null) {
                    _this.localBitmap = bmp;
                    _this.remoteCallback.sendEmptyMessage(0);
                } else {
                    _this.remoteCallback.sendEmptyMessage(1);
                }
                break;
            }
            case 1: {
                final MyApplication app = (MyApplication) _this.getApplication();
                app.refreshCanShare();
                String loraPart;
                loraPart = "A4";

                // The reply must be a JSON array of objects, each carrying id, typeId, styleId,
                // name, url and an integer flag.
                String loraData = app.postApi(loraPart, "api10133.php", true, 0);
                boolean success = false;
                if (loraData != null && !loraData.equals("")) {
                    try {
                        org.json.JSONArray loraJsonArr = new org.json.JSONArray(loraData);
                        int count = loraJsonArr.length();

                        // A "local" entry goes in ahead of the server entries, so a parsed reply,
                        // even an empty array, adds at least one item.
                        CharRecord localFlagItem = new CharRecord("local", "", "", "", "local", 1);
                        _this.pendingItems.add(localFlagItem);

                        // Items are appended straight into the activity's list; if a later object
                        // lacks a field, those already added stay in pendingItems while message 1
                        // is sent.
                        for (int i = 0; i < count; i++) {
                            JSONObject record = loraJsonArr.getJSONObject(i);
                            CharRecord item = new CharRecord(
                                    record.getString("id"),
                                    record.getString("typeId"),
                                    record.getString("styleId"),
                                    record.getString("name"),
                                    record.getString("url"),
                                    record.getInt("flag")
                            );
                            _this.pendingItems.add(item);
                        }
                        success = true;
                    } catch (JSONException e) {
                        success = false;
                    }
                }
                // Message 0 means the list parsed; message 1 covers a null or empty reply as well
                // as a JSON error.
                if (success) {
                    _this.backgroundCallback.sendEmptyMessage(0);
                } else {
                    _this.backgroundCallback.sendEmptyMessage(1);
                }
                break;
            }
            case 2: {
                // A copy of the rendered page is what gets saved, with the folder name taken from
                // a string resource.
                Bitmap copy = ImageUtils.copyBitmap(_this.backgroundBitmap);
                boolean saved = ImageUtils.saveBitmapToGallery(_this, _this.getString(R.string.page_save_dir), copy, "");
                // Here message 1 means saved and 0 means failed, the reverse of the meaning the
                // other jobs give their handlers.
                if (saved) {
                    _this.localCallback.sendEmptyMessage(1);
                } else {
                    _this.localCallback.sendEmptyMessage(0);
                }
                break;
            }
            default: {
                // Paper dimensions are scaled by 300/25.4, treating them as millimetres at 300
                // pixels per inch; for 210 by 297 that gives w 2480 and h 3507 after truncation.
                int h = (int) ((_this.paperHeight * 300) / 25.4);
                int w = (int) ((_this.paperWidth * 300) / 25.4);
                // 根据格子宽度档位取格子边长（像素）
                int cellSize = 295;
                // Indexes 0 to 23 pick a cell side in the same pixel units, growing with the
                // index; any other index keeps the 295 default.
                if (_this.gridWidthIndex == 0) {
                    cellSize = 118;
                } else if (_this.gridWidthIndex == 1) {
                    cellSize = 141;
                } else if (_this.gridWidthIndex == 2) {
                    cellSize = 177;
                } else if (_this.gridWidthIndex == 3) {
                    cellSize = 212;
                } else if (_this.gridWidthIndex == 4) {
                    cellSize = 236;
                } else if (_this.gridWidthIndex == 5) {
                    cellSize = 259;
                } else if (_this.gridWidthIndex == 6) {
                    cellSize = 295;
                } else if (_this.gridWidthIndex == 7) {
                    cellSize = 354;
                } else if (_this.gridWidthIndex == 8) {
                    cellSize = 413;
                } else if (_this.gridWidthIndex == 9) {
                    cellSize = 472;
                } else if (_this.gridWidthIndex == 10) {
                    cellSize = 531;
                } else if (_this.gridWidthIndex == 11) {
                    cellSize = 590;
                } else if (_this.gridWidthIndex == 12) {
                    cellSize = 649;
                } else if (_this.gridWidthIndex == 13) {
                    cellSize = 708;
                } else if (_this.gridWidthIndex == 14) {
                    cellSize = 767;
                } else if (_this.gridWidthIndex == 15) {
                    cellSize = 826;
                } else if (_this.gridWidthIndex == 16) {
                    cellSize = 885;
                } else if (_this.gridWidthIndex == 17) {
                    cellSize = 944;
                } else if (_this.gridWidthIndex == 18) {
                    cellSize = 1062;
                } else if (_this.gridWidthIndex == 19) {
                    cellSize = 1181;
                } else if (_this.gridWidthIndex == 20) {
                    cellSize = 1299;
                } else if (_this.gridWidthIndex == 21) {
                    cellSize = 1417;
                } else if (_this.gridWidthIndex == 22) {
                    cellSize = 1771;
                } else if (_this.gridWidthIndex == 23) {
                    cellSize = 2125;
                }
                // 计算宽度最多能容纳的格子数量
                _this.gridCountX = (w * 90 / 100) / cellSize;
                // Keeps spareCount no larger than one less than the column count; when no column
                // fits, gridCountX is 0 and spareCount becomes -1.
                if (_this.spareCount > (_this.gridCountX - 1)) {
                    _this.spareCount = _this.gridCountX - 1;
                }
                // 计算高度最多能容纳的格子数量
                _this.gridCountY = (h - 472) / cellSize;
                // 计算纸张高减去实际格子高剩下的高度
                int spareNum = h - _this.gridCountY * cellSize;

                // Three fifths of the spare height goes above the grid as the header band, 334 in
                // the example, and is also the grid's top edge.
                int thumbnailH = spareNum * 3 / 5;
                // The grid is centred horizontally: with 7 columns the left margin is (2480 -
                // 2065) / 2 = 207.
                int thumbnailS = (w - _this.gridCountX * cellSize) / 2;
                int remainingHeight = spareNum - thumbnailH;

                float gridLeftX, gridRightX, gridBottomY, textBottomY;
                gridLeftX = thumbnailS;
                gridRightX = w - thumbnailS;
                // The remaining 223 pixels sit below the grid, so gridBottomY equals thumbnailH
                // plus the grid height, 334 + 2950 = 3284.
                gridBottomY = h - remainingHeight;
                // The footer text band runs from the grid bottom down to 30 percent of the lower
                // margin above the page edge, 3440.1 in the example.
                textBottomY = h - remainingHeight * 0.3F;

                // This single Paint is reused for every stroke, fill and text below, so each
                // drawing step resets the style, width, colour and dash effect it relies on.
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStrokeWidth(1);
                p.setStyle(Style.STROKE);//空心矩形框
                p.setColor(0xff000000);

                // 格子颜色
                SharedPreferences sp = _this.getSharedPreferences(MyApplication.PREF_NAME, 0);
                // Preference keys go through AppUtils.encodeKey before lookup; the same is done
                // for the custom grid size, the cell combination and the footer text.
                String gridColorLabel = AppUtils.encodeKey("YingbiGridColor");
                int gridColor;

                // The footer text box starts a quarter of gridRightX in from the grid's left edge:
                // 2273 / 4 + 207 = 775.25 in the example.
                float justify_paint_float_margin = gridRightX / 4;
                justify_paint_float_margin += gridLeftX;
                // The grid colour defaults to opaque black when the preference is unset.
                gridColor = sp.getInt(gridColorLabel, 0xff000000);
                // The header layer is built only while thumbnailBitmap is null, so it is reused by
                // later renders and a changed title appears only after that field is cleared.
                if (_this.thumbnailBitmap == null) {
                    _this.thumbnailBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(_this.thumbnailBitmap);
                    p.setStyle(Style.FILL);
                    p.setPathEffect(null);
                    p.setTextSize(50);
                    p.setStyle(Style.FILL);
                    p.setColor(0xff000000);


                    // An empty printingTitle selects the logo layout with a default title; a title
                    // of only spaces takes the else branch below.
                    String titleText = _this.printingTitle.equals("")? "青松墨苑" : _this.printingTitle;
                    // The header block is sized from the band height: with thumbnailH 334 it is
                    // 1336 / 7 = 190, used for the logo and as a text-height basis even when no
                    // logo is drawn.
                    int logoHeight = thumbnailH * 4 / 7;

                    if (_this.printingTitle.equals("")) {
                        // The logo square is centred horizontally and ends 40 pixels above the
                        // band's bottom; in the example it spans y 104 to 294.
                        RectF r = new RectF(w / 2.0F - logoHeight / 2.0F, thumbnailH -
                                logoHeight - 40, w / 2.0F + logoHeight / 2.0F,
                                thumbnailH - 40);
                        Drawable drawable = ContextCompat.getDrawable(_this, R.drawable.round_logo);
                        Bitmap bDrawable = ((BitmapDrawable) drawable).getBitmap();
                        canvas.drawBitmap(bDrawable, null, r, null);
                        // Each label may use the space between the grid margin and the logo, at
                        // most half the logo's height, and the default title sits right-aligned 20
                        // pixels left of the logo.
                        int rangeFdSize = w / 2 - thumbnailS - logoHeight;
                        int cut = 20;
                        int targetHeight = logoHeight / 2;
                        p.setTextSize(AppUtils.fitTextSize("青松墨苑", p, rangeFdSize, targetHeight));
                        p.setTextAlign(Align.RIGHT);
                        Paint.FontMetrics fm = p.getFontMetrics();
                        int defBottom = (thumbnailH - logoHeight / 4 - cut);
                        float toTop = logoHeight * 3.0F / 4.0F;
                        canvas.drawText(titleText, w / 2.0F - logoHeight / 2.0F - 20, ViewHelper.computeOffset(fm.descent, fm.ascent, toTop, 2.0F, fm.descent, defBottom), p);
                        // A second fixed label is fitted to the same box and drawn left-aligned,
                        // 20 pixels to the right of the logo.
                        p.setTextSize(AppUtils.fitTextSize("定製專用", p, rangeFdSize, targetHeight));
                        p.setTextAlign(Align.LEFT);
                        fm = p.getFontMetrics();
                        canvas.drawText("定製專用", w / 2.0F + logoHeight / 2.0F + cut, ViewHelper.computeOffset(fm.descent, fm.ascent, toTop, 2.0F, fm.descent, defBottom), p);
                    } else {
                        // A blank-but-not-empty title is sized as the default title would be, yet
                        // the blank title itself is what gets drawn.
                        if (_this.printingTitle.trim().equals("")) {
                            p.setTextSize(AppUtils.fitTextSize("青松墨苑", p, (w / 2 - thumbnailS) - logoHeight, logoHeight / 2));
                        } else {
                            // A real title may span the full width between the two side margins
                            // and is drawn centred on the page.
                            p.setTextSize(AppUtils.fitTextSize(_this.printingTitle, p, w - (thumbnailS * 2), logoHeight / 2));
                        }
                        p.setTextAlign(Align.CENTER);
                        Paint.FontMetrics fm = p.getFontMetrics();
                        canvas.drawText(_this.printingTitle, w / 2.0F, ViewHelper.computeOffset(fm.descent, fm.ascent, logoHeight * 3.0F / 4.0F, 2.0F, fm.descent, thumbnailH - logoHeight / 4 - 20), p);
                    }
                    canvas.save();
                    canvas.restore();
                }


                // The page bitmap is recreated on every render and shares the page's pixel size
                // with the header layer.
                _this.backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(_this.backgroundBitmap);
                canvas.drawColor(Color.WHITE);
                /*--------绘制背景--------*/
                if (_this.localBitmap != null) {
                    // The downloaded background is stretched to fill the whole page, ignoring its
                    // own aspect ratio, and the header layer is drawn on top.
                    canvas.drawBitmap(_this.localBitmap, new Rect(0, 0, _this.localBitmap.getWidth(), _this.localBitmap.getHeight()), new RectF(0, 0, w, h), p);
                }
                canvas.drawBitmap(_this.thumbnailBitmap, null, new RectF(0, 0, w, h), null);

                p.setPathEffect(null);
                // The outer border is 3 pixels for the six smallest cell sizes and 6 otherwise.
                if (_this.gridWidthIndex < 6) {
                    p.setStrokeWidth(3);
                } else {
                    p.setStrokeWidth(6);
                }
                p.setColor(gridColor);
                // 左1线和右1线
                if (_this.photoIndex != 13) {
                    // Style 13 skips the outer border and, below, all inner lines, leaving only
                    // the per-cell shapes for its index.
                    canvas.drawLine(gridLeftX, thumbnailH, gridLeftX, thumbnailH + (_this.gridCountY * cellSize), p);
                    canvas.drawLine(gridLeftX + (_this.gridCountX * cellSize), thumbnailH, gridLeftX + (_this.gridCountX * cellSize), thumbnailH
                            + (_this.gridCountY * cellSize), p);
                    //上一线和下一线
                    canvas.drawLine(gridLeftX, thumbnailH, gridLeftX + (_this.gridCountX * cellSize), thumbnailH, p);
                    canvas.drawLine(gridLeftX, thumbnailH + (_this.gridCountY * cellSize), gridLeftX + (_this.gridCountX * cellSize), thumbnailH
                            + (_this.gridCountY * cellSize), p);
                }

                // 竖线
                if (_this.photoIndex != 11 && _this.photoIndex != 13) {
                    // Each pass draws the solid line at the right edge of column j, so the last
                    // pass retraces the right border; style 11 draws no vertical lines.
                    for (int j = 1; j <= _this.gridCountX; j++) {

                        p.setPathEffect(null);
                        p.setColor(gridColor);
                        // Unlike the border, the widths of inner lines depend on photoIndex rather
                        // than gridWidthIndex.
                        if (_this.photoIndex < 6) {
                            p.setStrokeWidth(2);
                        } else {
                            p.setStrokeWidth(4);
                        }
                        canvas.drawLine(gridLeftX + j * cellSize, thumbnailH, (float) gridLeftX + j
                                * cellSize, thumbnailH + (_this.gridCountY * cellSize), p);

                        if (_this.photoIndex < 6)
                            p.setStrokeWidth(1);
                        else
                            p.setStrokeWidth(2);
                        // Dashed guides are measured back from column j's right edge; these styles
                        // add one through the column's middle.
                        if ((_this.photoIndex == 1 || _this.photoIndex == 2 || _this.photoIndex == 4
                                || _this.photoIndex == 5 || _this.photoIndex == 6 || _this.photoIndex == 8)
                                && j > 0) {
                            // The dash pattern is 10 pixels on, 4 off, with a phase of 1; it is
                            // set again before each guide because the solid line above clears it.
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize / 2.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize / 2.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                        }

                        // Styles 3 and 5 add guides at one third and two thirds of the cell, so
                        // style 5 has halves and thirds together.
                        if ((_this.photoIndex == 3 || _this.photoIndex == 5) && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize / 3.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize / 3.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize * 2.0F / 3.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize * 2.0F / 3.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                        }

                        // Style 7 splits each cell at 5/13 and 8/13 of its side, measured back
                        // from the right edge.
                        if (_this.photoIndex == 7 && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize * 5.0F / 13.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize * 5.0F / 13.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize * 8.0F / 13.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize * 8.0F / 13.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                        }
                        // Style 4 adds quarter guides to the half guides it already drew.
                        if (_this.photoIndex == 4 && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize / 4.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize / 4.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                            canvas.drawLine(gridLeftX + j * cellSize - cellSize * 3.0F / 4.0F, thumbnailH, gridLeftX
                                    + j * cellSize - cellSize * 3.0F / 4.0F, thumbnailH + (_this.gridCountY * cellSize), p);
                        }

                        if (_this.photoIndex == 9 && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));

                            // Style 9 reads the division count for each column, default 6; the
                            // integer division puts guides at 49, 98, 147, 196 and 245 pixels back
                            // for a 295 cell.
                            int xgrid = sp.getInt(AppUtils.encodeKey("CustomGridSize"), 6);
                            // A count of 1 or less draws no guides.
                            for (int m = 1; m < xgrid; m++) {
                                canvas.drawLine((float) gridLeftX + j * cellSize - (cellSize * m) / xgrid,
                                        thumbnailH, (float) gridLeftX + j * cellSize - (cellSize * m) / xgrid,
                                        thumbnailH + (_this.gridCountY * cellSize), p);
                            }
                        }

                    }
                }
                // 横线
                if (_this.photoIndex != 10 && _this.photoIndex != 13) {
                    // Rows mirror the column logic, each guide measured up from row j's bottom
                    // edge; style 10 draws no horizontal lines.
                    for (int j = 1; j <= _this.gridCountY; j++) {


                        p.setPathEffect(null);
                        p.setColor(gridColor);

                        if (_this.photoIndex < 6) {
                            p.setStrokeWidth(2);
                        } else {
                            p.setStrokeWidth(4);
                        }
                        canvas.drawLine(gridLeftX, thumbnailH + j * cellSize, gridLeftX
                                + (_this.gridCountX * cellSize), (float) thumbnailH
                                + j * cellSize, p);

                        p.setColor(gridColor);

                        if (_this.photoIndex < 6) {
                            p.setStrokeWidth(1);
                        } else {
                            p.setStrokeWidth(2);
                        }

                        // These same six styles get a horizontal half guide, matching the vertical
                        // one.
                        if ((_this.photoIndex == 1 || _this.photoIndex == 2 || _this.photoIndex == 4
                                || _this.photoIndex == 5 || _this.photoIndex == 6 || _this.photoIndex == 8)
                                && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize / 2.0F, gridLeftX
                                    + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize / 2, p);
                        }
                        if ((_this.photoIndex == 3 || _this.photoIndex == 5) && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize / 3.0F, gridLeftX
                                    + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize / 3.0F, p);
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize * 2.0F / 3.0F, gridLeftX
                                    + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize * 2.0F / 3.0F, p);
                        }
                        if (_this.photoIndex == 7 && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize * 5.0F / 13.0F,
                                    gridLeftX + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize * 5.0F / 13.0F, p);
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize * 8.0F / 13.0F,
                                    gridLeftX + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize * 8.0F / 13.0F, p);
                        }
                        if (_this.photoIndex == 4 && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize / 4.0F,
                                    gridLeftX + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize / 4.0F, p);
                            canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - cellSize * 3.0F / 4.0F,
                                    gridLeftX + (_this.gridCountX * cellSize), thumbnailH + j * cellSize - cellSize * 3.0F / 4.0F, p);
                        }


                        // The custom division count is read again for each row, so both directions
                        // use the same divisions.
                        if (_this.photoIndex == 9 && j > 0) {
                            p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));

                            int xgrid = sp.getInt(AppUtils.encodeKey("CustomGridSize"), 6);
                            for (int m = 1; m < xgrid; m++) {
                                canvas.drawLine(gridLeftX, thumbnailH + j * cellSize - (cellSize * m) / xgrid,
                                        gridLeftX + (_this.gridCountX * cellSize),
                                        thumbnailH + j * cellSize - (cellSize * m) / xgrid, p);
                            }
                        }
                    }
                }

                // Per-cell shapes are dashed and 1 or 2 pixels wide, chosen by cell size like the
                // border.
                if (_this.gridWidthIndex < 6) {
                    p.setStrokeWidth(1);
                } else {
                    p.setStrokeWidth(2);
                }
                p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                p.setStyle(Style.STROKE);
                // Visits every cell by row j and column y; the cell's bottom-right corner is at
                // gridLeftX + y * cellSize and thumbnailH + j * cellSize.
                for (int j = 1; j <= _this.gridCountY; j++) {
                    for (int y = 1; y <= _this.gridCountX; y++) {
                        // 绘制对角线
                        if (_this.photoIndex == 2 || _this.photoIndex == 4 || _this.photoIndex == 5
                                || _this.photoIndex == 6) {
                            // startX uses thumbnailS, which equals gridLeftX, and the two lines
                            // join opposite corners of the cell.
                            int startY = thumbnailH + j * cellSize;
                            int startX = thumbnailS + y * cellSize;
                            canvas.drawLine(startX - cellSize,
                                    startY - cellSize, startX,
                                    startY, p);
                            canvas.drawLine(startX - cellSize,
                                    startY, startX,
                                    startY - cellSize, p);
                        }
                        // 绘制圆圈
                        if (_this.photoIndex == 6) {
                            // The circle's radius stops 2 pixels short of the cell edge.
                            canvas.drawCircle(gridLeftX + y * cellSize - cellSize / 2.0F,
                                    thumbnailH + j * cellSize - cellSize / 2.0F, cellSize / 2.0F - 2.0F, p);
                        }
                        // 绘制内框
                        if (_this.photoIndex == 8) {
                            // The inner box is inset 26.5 percent of the side on the left and
                            // right and 17 percent top and bottom; for a 295 cell that is 78.175
                            // and 50.15 pixels.
                            RectF rect = new RectF(gridLeftX + y * cellSize - cellSize + ((float) 0.53 * cellSize) / 2,
                                    thumbnailH + j * cellSize - cellSize + ((float) 0.34 * cellSize) / 2, gridLeftX + y * cellSize
                                    - ((float) 0.53 * cellSize) / 2, thumbnailH + j * cellSize - ((float) 0.34 * cellSize) / 2);
                            canvas.drawRect(rect, p);
                        }

                        if (_this.photoIndex == 12) {
                            // Style 12 reads a combination value, default 1, and hands it with
                            // each cell's rectangle to ImageUtils.drawGridByFlags.
                            int gridNum = sp.getInt(AppUtils.encodeKey("GridCombine"), 1);
                            RectF rect = new RectF(gridLeftX + y * cellSize - cellSize, thumbnailH + j * cellSize - cellSize,
                                    gridLeftX + y * cellSize, thumbnailH + j * cellSize);
                            ImageUtils.drawGridByFlags(canvas, p, rect, gridNum);
                        }

                    }
                }
                // 需要绘制留书论文
                String shulurenText2 = sp.getString(AppUtils.encodeKey("PrintInputShulun"), "");
                // Footer text is drawn only when the stored string is non-empty, which also keeps
                // cS2 above zero for the divisions below.
                if (!shulurenText2.equals("")) {
                    // 按所给区域计算行数和每行字数
                    int cS2 = shulurenText2.length();
                    RectF rect = new RectF(justify_paint_float_margin,
                            gridBottomY, gridRightX, textBottomY);
                    // A square character box is assumed: its side is the square root of the area
                    // per character, and rows are how many such boxes fit the height.
                    double cByH = Math.sqrt(rect.width() * rect.height() / cS2);
                    // In the example, 20 characters in a 1497.75 by 156.1 box give a side of about
                    // 108.1 and one row.
                    int rightNum = (int) (rect.height() / cByH);
                    int downNum;
                    // Each row holds cS2 / rows + 1 characters, 21 for the example; when no row
                    // fits, all characters go in one row and the check below raises the row count
                    // to 1.
                    if (rightNum > 0) {
                        downNum = cS2 / rightNum + 1;
                    } else {
                        downNum = cS2 + 1;
                    }
                    if (rightNum * downNum < cS2) {
                        rightNum++;
                    }
                    // 绘制内容
                    int textSize11 = 70;
                    String textPart = "";
                    p.setColor(Color.BLACK);
                    p.setPathEffect(null);
                    p.setStyle(Style.FILL);
                    // Every row is fitted to the full width and its share of the height with a 10
                    // percent gap, and the smallest size wins so all rows match.
                    int iMinC = 10000;
                    for (int i = 0; i < rightNum; i++) {

                        if ((i + 1) * downNum > cS2) {
                            textPart = shulurenText2.substring(i * downNum, cS2);
                        } else {
                            textPart = shulurenText2.substring(i * downNum, (i + 1) * downNum);
                        }

                        // The last row takes only what is left of the string, so it may be shorter
                        // than downNum.
                        int iC = AppUtils.fitTextSize(textPart, p, (int) rect.width(),
                                (int) (rect.height() / (rightNum * 1.1)));
                        if (iC < iMinC) {
                            iMinC = iC;
                        }
                    }

                    // The shared size is capped at 70 and then reduced by one more pixel.
                    if (iMinC > textSize11) {
                        iMinC = textSize11;
                    }
                    iMinC -= 1;
                    p.setTextSize(iMinC);
                    p.setTextAlign(Align.RIGHT);
                    Paint.FontMetrics fm = p.getFontMetrics();
                    // Rows are right-aligned to the box's right edge, and row i is placed within
                    // the slice ending at rect.top plus (i + 1) row heights.
                    for (int i = 0; i < rightNum; i++) {

                        if ((i + 1) * downNum > cS2) {
                            textPart = shulurenText2.substring(i * downNum, cS2);
                        } else {
                            textPart = shulurenText2.substring(i * downNum, (i + 1) * downNum);
                        }
                        canvas.drawText(textPart, rect.right, ViewHelper.computeOffset(fm.descent, fm.ascent, rect.height() / (float) rightNum, 2.0F, fm.descent, (int) (rect.top + (rect.height() * (i + 1)) / (float) rightNum)), p);
                    }
                }

                canvas.save();
                canvas.restore();
                // Message 0 on loadCallback tells the activity that backgroundBitmap has been
                // replaced.
                _this.loadCallback.sendEmptyMessage(0);
                break;
            }
        }
    }


}
