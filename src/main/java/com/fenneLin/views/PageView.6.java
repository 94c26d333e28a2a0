package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.CharPosition;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.PageRegion;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面视图
 * 负责绘制文本、选择区域、标记、装饰等
 */
public final class PageView extends SurfaceView
		implements SurfaceHolder.Callback, ReaderCallback {

	// 页面背景图
	Bitmap background;
	private int lineColor;
	private int selectedTextColor;
	public boolean clickedBack;
	// 当前页第一行的索引
	private int pageStartIndex;
	// 当前页最后一行的索引
	private int lastLine;
	private int bottomBarHeight;
	private int topInfoHeight;
	float scrollOffset;
	private int accentColor;
	private float lineSpacing;
	private int lineHeight;
	private int bottomGap;
	private int paragraphGap;
	private int textDescent;
	public boolean animating;
	// 可点击标记处绘制的图标
	private Drawable noteIcon;
	private int[] underlineColors;
	public int pageIndex;
	public int currentDrawIndex;

	// 渲染状态
	private boolean hasPendingDraw = false;
	private boolean drawing = false;

	// 页边距
	public int marginSide = 12;
	public int marginTop = 6;
	public int marginBottom = 10;

	private int textColor = -16777216;
	private int backgroundColor = -1;
	private int shadowColor = -1329281852;
	// 下划线样式：1-4 为各种线型，5 为整行底色
	private int underlineStyle = 0;
	private boolean isHighlighted = false;

	private Path path = new Path();
	private PathEffect dashEffect = new DashPathEffect(new float[] { 8.0F, 5.0F, 8.0F,
			5.0F }, 1.0F);
	private PathEffect dashEffect2 = new DashPathEffect(new float[] { 2.0F, 5.0F, 2.0F,
			5.0F }, 1.0F);
	private PathEffect dashEffect3 = new DashPathEffect(new float[] { 2.0F, 5.0F, 20.0F,
			5.0F, 2.0F }, 1.0F);

	private boolean[] pageDirty = new boolean[3];
	private Rect pageRect = new Rect();
	int bufferIndex = 0; // 离屏缓冲区索引

	private Matrix imageMatrix = null;

	// 页面范围列表
	private ArrayList<PageRange> pageRanges = new ArrayList<>();
	private int chapterIndex = 0;
	private int topExtraHeight = 0;
	boolean firstDraw = true;
	public boolean pendingTurn = false;
	PointF touchPoint = new PointF();

	// 当前选择的文本范围
	private int selStart = -1;
	private int selStartLine = -1;
	private int selEnd = -1;
	private int selEndLine = -1;

	// 选择区域首尾的拖动把手
	private Drawable startHandle = null;
	private Drawable endHandle = null;
	private boolean handleSelection = false;

	// 选中区域矩形
	private RectF selectionRect = null;

	// 可点击标记区域
	private List<PageRegion> clickAreas = new ArrayList<>();

	// 页面尺寸
	public int viewWidth;
	public int contentWidth;
	public int viewHeight;
	public int pageMode;

	SurfaceHolder surfaceHolder;

	private Canvas[] pageCanvases; // 离屏绘制用的 Canvas 数组

	// 页面布局信息
	private PageLayout pageLayout;

	/**
	 * 绘制页面
	 * @param onBack 为 true 时绘制到离屏 Canvas，否则绘制到 SurfaceHolder 上
	 */
	private void drawPage(boolean onBack) {
		Canvas canvas;
		if (onBack) {
			canvas = pageCanvases[bufferIndex];
		} else {
			// lockCanvas can return null, for example before the surface exists. The null check
			// below then skips the whole draw, so nothing is left locked.
			canvas = surfaceHolder.lockCanvas();
		}
		if (null == canvas) {
			return;
		}
		// Both render flags are cleared once a canvas is obtained. A request made while this draw
		// runs sets them again and is not lost.
		hasPendingDraw = false;
		drawing = false;

		canvas.save();

		// The clip keeps the background bitmap or fill inside pageRect. It is undone right after,
		// so later drawing is not limited by it.
		canvas.clipRect(pageRect);

		if (null != background) {
			canvas.drawBitmap(background, null, pageRect, null);
		} else {
			canvas.drawColor(backgroundColor);
		}

		canvas.restore();

		// Clickable mark regions are rebuilt on every draw. Hit testing therefore only ever sees
		// icons from the page last drawn.
		clickAreas.clear();

		boolean selectionActive = false;

		if (!pageLayout.items.isEmpty()) {
			int selStartIndex = -1, selEndIndex = -1;
			final float strikeWidth = AppUtils.dpToPx(2.0F);
			RectF currentRect = null;
			// A selection counts only when both ends are set; -1 means unset.
			if (-1 != selStart && -1 != selEnd) {
				selectionActive = true;
				if (handleSelection) {
					currentRect = new RectF();
					// In handle mode, currentRect starts as a zero-height row at the top of the
					// text area. Each selected line then stacks its highlight below the previous
					// one.
					currentRect.left = marginSide;
					currentRect.top = marginTop + topInfoHeight
							+ topExtraHeight;
					currentRect.right = viewWidth - marginSide;
					currentRect.bottom = currentRect.top;
					if (null == selectionRect) {
						selectionRect = new RectF();
					}
					// selectionRect is reused across draws and emptied here. It then grows to
					// cover only this draw's selection.
					selectionRect.setEmpty();
				}
			}
			final float lineAdvance = lineSpacing;
			final int darkenedAccent = accentColor;
			final int nightOverlay = Config$ReaderSec.iNightmode ? 0xffa0a0a0 : 0xfffefefe;
			final int originalAccent = accentColor;
			canvas.save();
			final int selectionTop = marginTop + topInfoHeight + topExtraHeight;
			final int selectionBottom = viewHeight - bottomBarHeight - marginBottom;
			// Text, marks and icons are clipped to the band between the header and the bottom bar.
			// A line that starts inside the band but runs past it is cut off.
			canvas.clipRect(0, selectionTop, viewWidth,
					selectionBottom);
			// adjustScroll runs before scrollOffset is read, so the first line's y position uses
			// the adjusted value.
			adjustScroll();
			float startOffset = scrollOffset;
			if (selectionActive) {
				if (handleSelection) {
					// In handle mode selStartLine and selEndLine are already absolute item
					// indices. Otherwise they are relative to the page and are shifted by
					// pageStartIndex.
					selStartIndex = selStartLine;
					selEndIndex = selEndLine;
				} else {
					selStartIndex = pageStartIndex + selStartLine;
					selEndIndex = selEndLine + pageStartIndex;
				}
			}
			int originalStartIndex = -1;
			int contentBottom = viewHeight - bottomBarHeight - marginBottom;
			float currentY = marginTop + topInfoHeight + topExtraHeight
					+ startOffset;
			int itemIndex = pageStartIndex;
			final int totalItems = pageLayout.items.size();
			float extraHeight = pageLayout.paintFor((byte) 0).descent();
			// Example: lineHeight 40 with descent 10 gives (40 - 5) / 2 = 17.5. With descent 6 or
			// less the subtracted value is fixed at 4, giving (40 - 4) / 2 = 18.
			float yOffset = (lineHeight - (extraHeight > 8.0F ? (extraHeight / 2.0F)
					: 4.0F)) / 2.0F;
			RectF lineEndRect = new RectF(0.0F, marginTop + topInfoHeight
					+ topExtraHeight, viewWidth,
					marginTop + topInfoHeight + topExtraHeight);
			// The loop stops at the last item or once the baseline walks past the content bottom.
			// The last drawn line can therefore be partly clipped.
			while (itemIndex < totalItems && currentY < contentBottom) {
				boolean useDashed = false;
				float currentX = marginSide;
				TextItem currentItem = pageLayout.items.get(itemIndex);
				// The top is stored on the item before drawing, for later use by code that reads
				// item positions.
				currentItem.top = currentY;
				if (itemIndex == pageStartIndex) {
					isHighlighted = currentItem.selected;
				}
				// originalStartIndex takes the first indented item on the page. If a wrapped item
				// comes first, the index before it is used, as long as that item is not the first
				// line of the page.
				if (-1 == originalStartIndex) {
					if (currentItem.isIndented()) {
						originalStartIndex = itemIndex;
					} else if (currentItem.isWrapped() && itemIndex > pageStartIndex) {
						originalStartIndex = itemIndex - 1;
					}
				}
				// Types 39 and 45 draw a horizontal rule through the middle of the item's height.
				// Type 45 uses the accent color, type 39 the line color.
				if (currentItem.type == 39
						|| currentItem.type == 45) {
					currentY += currentItem.height;
					TextPaint dividerPaint = pageLayout.paintFor((byte) 0);
					float originalStrokeWidth = dividerPaint.getStrokeWidth();
					// The type-0 paint is shared with text drawing, so its stroke width is saved
					// here and restored after the rule.
					dividerPaint.setStrokeWidth(2.0F);
					if (currentItem.type == 45) {
						dividerPaint.setColor(accentColor);
					} else {
						dividerPaint.setColor(lineColor);
					}
					dividerPaint.setStyle(Style.STROKE);
					dividerPaint.setStrokeCap(Cap.ROUND);
					path.rewind();
					path.moveTo(currentX, currentItem.top + currentItem.height
							/ 2.0F);
					path.lineTo(currentItem.width + currentX,
							currentItem.top + currentItem.height / 2.0F);
					canvas.drawPath(path, dividerPaint);
					dividerPaint.setStrokeWidth(originalStrokeWidth);
				} else if (currentItem.type == 10) {
					// Image items with zero height are skipped and take no vertical space beyond
					// the line gap added below.
					if (currentItem.height > 0.0F) {
						if (null == imageMatrix) {
							imageMatrix = new Matrix();
						} else {
							imageMatrix.reset();
						}
						float drawX = currentItem.indent + currentX;
						float drawHeight = currentItem.height;
						Bitmap bmp = currentItem.getBitmap();
						if (null != bmp) {
							// The bitmap is scaled to the item height and centred in the item
							// width. Example: a 200x100 bitmap with height 50 gives scale 0.5 and
							// width 100; in an item 300 wide it is shifted right by (300 - 100) /
							// 2 = 100.
							float scale = drawHeight
									/ bmp.getHeight();
							float scaledWidth = bmp.getWidth() * scale;
							float drawX2 = drawX + (currentItem.width - scaledWidth) / 2.0F;
							imageMatrix.postScale(scale, scale);
							imageMatrix.postTranslate(drawX2, currentY);
							canvas.drawBitmap(bmp, imageMatrix, null);
						}
						currentY += currentItem.height;
					}
				} else {
					TextPaint paint = pageLayout.paintFor(currentItem.type);
					// textDescent is refreshed for each text item, because every underline and
					// selection rectangle below is placed relative to it.
					textDescent = (int) paint.descent();
					paint.setStrokeCap(Cap.ROUND);
					boolean hasMarks = currentItem.hasMarks();
					PathEffect pathEffect = null;
					// Special types and marked items get a solid underline. underlineStyle 1 to 3
					// pick a dash pattern; style 4 sets no effect, which also gives a solid line.
					if (PageLayout.isSpecialType(currentItem.type)
							|| currentItem.isMarked()) {
						path.rewind();
						useDashed = true;
						pathEffect = null;
					} else if (underlineStyle > 0 && underlineStyle < 5) {
						useDashed = true;
						path.rewind();
						if (underlineStyle == 1) {
							pathEffect = dashEffect2;
						} else if (underlineStyle == 2) {
							pathEffect = dashEffect;
						} else if (underlineStyle == 3) {
							pathEffect = dashEffect3;
						}
					}
					paint.setStyle(Style.FILL);
					currentY += currentItem.height;
					// Style 5 fills a band behind selected lines instead of underlining. Each
					// band's top is tied to the previous band's bottom, but is raised by no more
					// than one line's total height.
					if (underlineStyle == 5) {
						lineEndRect.bottom = currentY + extraHeight + yOffset
								+ lineAdvance / 3.0F;
						if (lineEndRect.top < lineEndRect.bottom
								- currentItem.height - lineHeight - lineAdvance) {
							lineEndRect.top = lineEndRect.bottom
									- currentItem.height - lineHeight -
									lineAdvance;
						}
						if (currentItem.selected
								&& !PageLayout.isHighlightType(currentItem.type)) {
							paint.setColor(shadowColor);
							canvas.drawRect(lineEndRect, paint);
						}
						// The next band starts where this one ends, so consecutive bands touch
						// without gaps.
						lineEndRect.top = lineEndRect.bottom;
					}
					if (selectionActive
							&& !PageLayout.isSpecialType(currentItem.type)) {
						if (itemIndex == selStartIndex) {
							float[] positions = pageLayout.layoutChars(
									currentItem, currentX, currentY);
							// endIdx is the last character before the trimmed tail. When the
							// selection begins and ends on this line, it is selEnd instead.
							int endIdx = (currentItem.charCount - 1)
									- currentItem.trimEnd;
							if (selStartIndex == selEndIndex) {
								endIdx = selEnd;
							}
							if (handleSelection) {
								currentRect.top = currentItem.top;
								currentRect.bottom = textDescent + currentY
										+ 2.0F;
								currentRect.left = currentItem.charOffsets[selStart]
										+ currentX;
								currentRect.right = currentItem.charOffsets[endIdx + 1]
										+ currentX;
								startHandle.setBounds((int) currentRect.left
										- (startHandle.getIntrinsicWidth() / 2),
										(int) currentRect.top
												- startHandle
														.getIntrinsicHeight(),
										(int) currentRect.left
												+ (startHandle
														.getIntrinsicWidth() / 2),
										(int) currentRect.top);
								Rect bounds1 = startHandle.getBounds();
								// The start handle may hang no more than 16dp past the left edge.
								// Any further and it is shifted back.
								if (bounds1.left < -AppUtils.dpToPx(getContext(),
										16.0F)) {
									bounds1.offset(
											-(AppUtils.dpToPx(getContext(),
													16.0F) + bounds1.left), 0);
								}
								// The start handle is pushed down so it never sits above the top
								// of the text area.
								if (bounds1.bottom < marginTop + topInfoHeight
										+ topExtraHeight) {
									bounds1.offset(
											0,
											(marginTop + topInfoHeight
													+ topExtraHeight - bounds1.bottom));
								}
								if (selStartIndex == selEndIndex) {
									endHandle
											.setBounds(
													(int) currentRect.right
															- (endHandle
																	.getIntrinsicWidth() / 2),
													(int) currentRect.bottom,
													(int) currentRect.right
															+ (endHandle
																	.getIntrinsicWidth() / 2),
													(int) currentRect.bottom
															+ endHandle
																	.getIntrinsicHeight());
									Rect bounds2 = endHandle.getBounds();
									// The end handle may reach no more than 16dp past
									// contentWidth, and its top may not fall below the content
									// bottom.
									if (bounds2.right > contentWidth
											+ AppUtils.dpToPx(getContext(),
													16.0F)) {
										bounds2.offset(
												contentWidth
														+ AppUtils
																.dpToPx(getContext(),
																		16.0F)
														- bounds2.right, 0);
									}
									if (bounds2.top > viewHeight
											- marginBottom - bottomBarHeight) {
										bounds2.offset(
												0,
												(viewHeight - marginBottom
														- bottomBarHeight - bounds2.top));
									}
								}
								selectionRect.left = currentRect.left;
								selectionRect.right = currentRect.right;
								paint.setColor(darkenedAccent);
								canvas.drawRect(currentRect, paint);
							}
							int itemColor = currentItem.isMarked() ? selectedTextColor
									: (PageLayout
											.isHighlightType(currentItem.type) ? accentColor
											: textColor);
							paint.setColor(itemColor);
							// The line is drawn in three runs: before the selection, the
							// selection, and after it. positions holds x,y pairs, so each
							// arraycopy shifts the pairs of the next run to index 0. Example: with
							// selStart 3 the copy starts at float index 6.
							String substring1 = currentItem.text.substring(0, selStart);
							canvas.drawPosText(substring1, positions, paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.charOffsets[currentItem.startChar]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.charOffsets[selStart] + currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							// Fake bold is saved and restored because the paint is shared by every
							// item of this type.
							boolean isFakeBold = paint.isFakeBoldText();
							// In handle mode the selected text is drawn over a filled accent
							// rectangle in a light overlay color. Without handles it is drawn bold
							// in the accent color.
							if (handleSelection) {
								paint.setColor(nightOverlay);
							} else {
								paint.setColor(originalAccent);
								paint.setFakeBoldText(true);
							}
							System.arraycopy(positions, selStart * 2, positions,
									0, currentItem.charCount * 2);
							String substring2 = currentItem.text.substring(selStart,
									endIdx + 1);
							canvas.drawPosText(substring2, positions,
									paint);
							paint.setFakeBoldText(isFakeBold);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.rewind();
								path.moveTo(currentItem.charOffsets[selStart]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.charOffsets[endIdx + 1] + currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							int itemColor2 = currentItem.isMarked() ? selectedTextColor
									: (PageLayout
											.isHighlightType(currentItem.type) ? accentColor
											: textColor);
							paint.setColor(itemColor2);
							System.arraycopy(positions, (endIdx + 1 - selStart) * 2,
									positions, 0, currentItem.charCount * 2);
							String substring3 = currentItem.text.substring(endIdx + 1);
							canvas.drawPosText(substring3, positions, paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.rewind();
								path.moveTo(currentItem.charOffsets[endIdx + 1]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.charOffsets[currentItem.charCount
										- currentItem.trimEnd]
										+ currentX, textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							// Each mark is underlined in its own color with a thicker stroke.
							// Clickable marks also place a note icon just after their last
							// character, moved left if it would cross the view's right edge.
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.colorIndex]);
									path.moveTo(currentItem.charOffsets[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.charOffsets[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.charOffsets[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (noteIcon
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(noteIcon
														.getIntrinsicWidth() + x),
												(noteIcon
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										// The region keeps the mark's offset and icon bounds so a
										// tap can be matched to the mark.
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.offset;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						} else if (itemIndex > selStartIndex
								&& itemIndex < selEndIndex) {
							boolean isFakeBold = paint.isFakeBoldText();
							float[] positions = pageLayout.layoutChars(
									currentItem, currentX, currentY);
							if (handleSelection) {
								// Rows after the first begin 1px above the previous row's bottom,
								// so stacked highlight rectangles overlap and show no seam.
								currentRect.top = currentRect.bottom - 1.0F;
								currentRect.bottom = textDescent + currentY + 2.0F;
								currentRect.left = currentItem.charOffsets[currentItem.startChar]
										+ currentX;
								currentRect.right = currentItem.charOffsets[currentItem.charCount
										- currentItem.trimEnd]
										+ currentX;
								// selectionRect widens to the leftmost and rightmost extent of any
								// selected row.
								if (selectionRect.left > currentRect.left) {
									selectionRect.left = currentRect.left;
								}
								if (selectionRect.right < currentRect.right) {
									selectionRect.right = currentRect.right;
								}
								paint.setColor(darkenedAccent);
								canvas.drawRect(currentRect, paint);
								paint.setColor(nightOverlay);
							} else {
								paint.setColor(originalAccent);
								paint.setFakeBoldText(true);
							}
							canvas.drawPosText(currentItem.text, positions,
									paint);
							paint.setFakeBoldText(isFakeBold);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.charOffsets[currentItem.startChar]
										+ currentX, textDescent + currentY);
								path.lineTo(
										currentItem.charOffsets[currentItem.charCount
												- currentItem.trimEnd]
												+ currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.colorIndex]);
									path.moveTo(currentItem.charOffsets[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.charOffsets[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.charOffsets[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (noteIcon
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(noteIcon
														.getIntrinsicWidth() + x),
												(noteIcon
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.offset;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						} else if (itemIndex == selEndIndex) {
							boolean isFakeBold = paint.isFakeBoldText();
							float[] positions = pageLayout.layoutChars(
									currentItem, currentX, currentY);
							if (handleSelection) {
								currentRect.top = currentRect.bottom - 1.0F;
								currentRect.bottom = textDescent + currentY + 2.0F;
								currentRect.left = currentItem.charOffsets[currentItem.startChar]
										+ currentX;
								currentRect.right = currentItem.charOffsets[selEnd + 1]
										+ currentX;
								endHandle
										.setBounds(
												(int) currentRect.right
														- (endHandle
																.getIntrinsicWidth() / 2),
												(int) currentRect.bottom,
												(int) currentRect.right
														+ (endHandle
																.getIntrinsicWidth() / 2),
												(int) currentRect.bottom
														+ endHandle
																.getIntrinsicHeight());
								Rect bounds = endHandle.getBounds();
								if (bounds.right > contentWidth
										+ AppUtils.dpToPx(getContext(), 16.0F)) {
									bounds.offset(
											contentWidth
													+ AppUtils.dpToPx(
															getContext(), 16.0F)
													- bounds.right, 0);
								}
								if (bounds.top > viewHeight - marginBottom
										- bottomBarHeight) {
									bounds.offset(
											0,
											(viewHeight - marginBottom
													- bottomBarHeight - bounds.top));
								}
								if (selectionRect.right < currentRect.right) {
									selectionRect.right = currentRect.right;
								}
								paint.setColor(darkenedAccent);
								canvas.drawRect(currentRect, paint);
								paint.setColor(nightOverlay);
							} else {
								paint.setColor(originalAccent);
								paint.setFakeBoldText(true);
							}
							// On the last selected line, the text up to and including selEnd is
							// drawn as selected and the rest in the normal color.
							String substring = currentItem.text.substring(0,
									selEnd + 1);
							canvas.drawPosText(substring, positions, paint);
							paint.setFakeBoldText(isFakeBold);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.charOffsets[currentItem.startChar]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.charOffsets[selEnd + 1]
										+ currentX, textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							int itemColor3 = currentItem.isMarked() ? selectedTextColor
									: (PageLayout
											.isHighlightType(currentItem.type) ? accentColor
											: textColor);
							paint.setColor(itemColor3);
							System.arraycopy(positions, (selEnd + 1) * 2,
									positions, 0, currentItem.charCount * 2);
							String substring2 = currentItem.text.substring(selEnd + 1);
							canvas.drawPosText(substring2, positions,
									paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.rewind();
								path.moveTo(currentItem.charOffsets[selEnd + 1]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.charOffsets[currentItem.charCount
										- currentItem.trimEnd]
										+ currentX, textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.colorIndex]);
									path.moveTo(currentItem.charOffsets[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.charOffsets[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.charOffsets[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (noteIcon
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(noteIcon
														.getIntrinsicWidth() + x),
												(noteIcon
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.offset;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						} else {
							int itemColor = currentItem.isMarked() ? selectedTextColor
									: (PageLayout
											.isHighlightType(currentItem.type) ? accentColor
											: textColor);
							paint.setColor(itemColor);
							float[] positions = pageLayout.layoutChars(
									currentItem, currentX, currentY);
							canvas.drawPosText(currentItem.text,
									positions, paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.charOffsets[currentItem.startChar]
										+ currentX, textDescent + currentY);
								path.lineTo(
										currentItem.charOffsets[currentItem.charCount
												- currentItem.trimEnd]
												+ currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.colorIndex]);
									path.moveTo(currentItem.charOffsets[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.charOffsets[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.charOffsets[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (noteIcon
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(noteIcon
														.getIntrinsicWidth() + x),
												(noteIcon
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.offset;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						}
					} else {
						boolean isFakeBold = paint.isFakeBoldText();
						// Outside a selection, special types are drawn bold in the accent color
						// regardless of mark state.
						if (PageLayout.isSpecialType(currentItem.type)) {
							paint.setColor(accentColor);
							paint.setFakeBoldText(true);
						} else {
							int itemColor = currentItem.isMarked() ? selectedTextColor
									: (PageLayout
											.isHighlightType(currentItem.type) ? accentColor
											: textColor);
							paint.setColor(itemColor);
						}
						float[] positions = pageLayout.layoutChars(
								currentItem, currentX, currentY);
						canvas.drawPosText(currentItem.text,
								positions, paint);
						paint.setFakeBoldText(isFakeBold);
						if (useDashed) {
							paint.setPathEffect(pathEffect);
							paint.setStyle(Style.STROKE);
							path.moveTo(currentItem.charOffsets[currentItem.startChar]
									+ currentX, textDescent + currentY);
							path.lineTo(
									currentItem.charOffsets[currentItem.charCount
											- currentItem.trimEnd]
											+ currentX,
									textDescent + currentY);
							canvas.drawPath(path, paint);
							paint.setPathEffect(null);
							paint.setStyle(Style.FILL);
						}
						if (hasMarks) {
							float originalStrokeWidth = paint.getStrokeWidth();
							paint.setStyle(Style.STROKE);
							paint.setStrokeWidth(strikeWidth);
							for (CharPosition charPosition : currentItem.marks) {
								path.rewind();
								paint.setColor(underlineColors[charPosition.colorIndex]);
								path.moveTo(currentItem.charOffsets[charPosition.start]
										+ currentX, textDescent + currentY);
								path.lineTo(
										currentItem.charOffsets[charPosition.end + 1]
												+ currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								if (charPosition.isClickable()) {
									int x = (int) (currentItem.charOffsets[charPosition.end + 1]
											+ currentX - 3.0F);
									int y = (int) (textDescent + currentY
											+ (strikeWidth / 2.0F) - (noteIcon
											.getIntrinsicHeight() / 2));
									Rect bounds = new Rect(x, y,
											(noteIcon
													.getIntrinsicWidth() + x),
											(noteIcon
													.getIntrinsicHeight() + y));
									if (bounds.right > viewWidth) {
										bounds.offset(viewWidth
												- bounds.right, 0);
									}
									PageRegion pageRegion = new PageRegion();
									pageRegion.offset = charPosition.offset;
									pageRegion.bounds = bounds;
									clickAreas.add(pageRegion);
								}
							}
							paint.setStrokeWidth(originalStrokeWidth);
							paint.setStyle(Style.FILL);
						}
					}
				}
				// Paragraph ends use bottomGap instead of lineHeight, and indented items add
				// paragraphGap, so paragraphs are spaced apart.
				int lineGap = currentItem.isParagraphEnd ? bottomGap : lineHeight;
				currentY += (currentItem.isIndented() ? paragraphGap : 0) + lineGap + lineAdvance;
				itemIndex++;
			}
			// Icons are drawn after all text, so they sit on top of the lines. They are still
			// inside the text-area clip.
			if (clickAreas.size() > 0) {
				for (PageRegion region : clickAreas) {
					noteIcon.setBounds(region.bounds);
					noteIcon.draw(canvas);
				}
			}
			canvas.restore();
			// If the page held no indented or wrapped start, a wrapped item just past the page
			// makes the page's last line the paragraph start.
			if (-1 == originalStartIndex && itemIndex < totalItems) {
				TextItem potentialIndentedItem = pageLayout.items
						.get(itemIndex);
				if (potentialIndentedItem.isWrapped()) {
					originalStartIndex = itemIndex - 1;
				}
			}
			if (onBack) {
				((TextReader) getContext()).updateReadProgress();
			}
			// lastLine is the last item index drawn, which may be partly clipped at the bottom.
			lastLine = itemIndex - 1;
			int pageRangesIndex = indexOfPageRange(pageStartIndex);
			// updateDirection runs only when the page range containing the first line changes, not
			// on every draw.
			if (chapterIndex != pageRangesIndex) {
				chapterIndex = pageRangesIndex;
				updateDirection(originalStartIndex);
			}
			// The layout cache is reset after each full page pass.
			PageLayout.resetCache();
		}
		drawReadInfo(canvas);
		if (!onBack) {
			drawPageEdge(canvas);
		} else if (pageDirty[bufferIndex]) {
			drawPageEdge(canvas);
			pageDirty[bufferIndex] = false;
		}
		if (selectionActive && handleSelection) {
			// An empty handle bound means that selection end is not on this page. selectionRect
			// then extends to the top or bottom of the text area.
			if (!startHandle.getBounds().isEmpty()) {
				selectionRect.top = startHandle.getBounds().top;
				startHandle.draw(canvas);
				// A handle drawn past the right edge marks this buffer dirty, so its page edge is
				// redrawn on the next off-screen draw.
				if (startHandle.getBounds().right > viewWidth) {
					pageDirty[bufferIndex] = true;
				}
			} else {
				selectionRect.top = marginTop + topInfoHeight
						+ topExtraHeight;
			}
			if (!endHandle.getBounds().isEmpty()) {
				selectionRect.bottom = endHandle.getBounds().bottom;
				endHandle.draw(canvas);
				if (endHandle.getBounds().right > viewWidth) {
					pageDirty[bufferIndex] = true;
				}
			} else {
				selectionRect.bottom = viewHeight - marginBottom
						- bottomBarHeight;
			}
		}
		// Only the on-screen path posts the canvas. firstDraw turns false only after a frame has
		// actually been shown.
		if (!onBack) {
			surfaceHolder.unlockCanvasAndPost(canvas);
			firstDraw = false;
		}
	}
}
