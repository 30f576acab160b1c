/*
 * Shows a square grid of NodeView circles that records a finger drag as a list of node indices and
 * acts on it when the finger lifts. onMeasure builds and places the nodes once. onTouchEvent turns
 * hits from findBlockAt into pattern entries, node states and a path, and dispatchDraw paints that
 * path plus a line from the last node to the finger. The state field decides what a lift does:
 * store a first pattern, confirm it, check it against a stored or given password, or just pass it
 * to PasswordListener.
 */
package com.bririvo.Modules.gesturepassword.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bririvo.Modules.gesturepassword.GesturepasswordModule;
import com.bririvo.Modules.gesturepassword.util.PasswordStore;

import java.util.ArrayList;
import java.util.List;

public final class PatternLayout extends RelativeLayout {
    private int width;
    private int height;
    private int blockSize;
    private int gridSize;
    private int minLength;
    private int strokeWidth;
    private int spacing;
    private int margin;
    /**
     * In the check branch, 1 compares with the pattern saved by PasswordStore and 2 with the
     * password passed in; other values report nothing.
     */
    private int mode;
    /**
     * Selects the finger-lift branch; only the first constructor sets it, and the others rely on
     * setState.
     */
    private int state;

    /**
     * When true, a confirmed pattern is written through PasswordStore.
     */
    private boolean saveOnSuccess;
    private String password;
    private NodeView[] blocks;

    private int normalColor;
    private int ringColor;
    private int lineColor;
    private int errorColor;

    /**
     * Centre of the last picked node and start of the line to the finger; dispatchDraw skips that
     * line while either value is 0.
     */
    private int lastX;
    private int lastY;

    /**
     * End of that line: the finger while moving, the last node centre otherwise.
     */
    private Point touchPoint;
    private Path path;
    private Paint paint;
    private GestureListener gestureListener;
    private ActionListener actionListener;
    private PasswordListener pwdListener;
    /**
     * First entry of a pattern, held from the set step to the confirm step.
     */
    private int[] savedPattern;
    /**
     * Zero-based node indices in pick order, each at most once; cleared on every finger-down.
     */
    private List<Integer> pattern;

    public PatternLayout(Context context, String backColor, String nodeColor, String lineColor, int size, int padding) {
        super(context);
        gridSize = 3;
        minLength = 3;
        strokeWidth = 3;
        saveOnSuccess = false;
        mode = 1;
        savedPattern = new int[0];
        pattern = new ArrayList<>();
        margin = 30;
        normalColor = 0xff939090;
        ringColor = 0xffe0dbdb;
        this.lineColor = 0xff378fc9;
        errorColor = 0xffff0000;
        spacing = 20;
        touchPoint = new Point();
        state = 0;
        // Parsed colours replace the defaults above: the node colour serves both fill and ring,
        // and the line colour serves both selection and error. parseColor throws on an unknown
        // colour string.
        normalColor = Color.parseColor(nodeColor);
        ringColor = Color.parseColor(nodeColor);
        this.lineColor = Color.parseColor(lineColor);
        errorColor = Color.parseColor(lineColor);
        gridSize = size;
        spacing = padding;
        // Starts in plain-input state, so unless setState changes it, a lift only reports the
        // joined pattern.
        state = GesturepasswordModule.STATUS_MODE_OTHER;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
        setBackgroundColor(Color.parseColor(backColor));
    }

    public PatternLayout(Context context, String backColor, String nodeColor, String lineColor, int size, int padding, int mode, String storedPwd) {
        super(context);
        gridSize = 3;
        minLength = 3;
        strokeWidth = 3;
        saveOnSuccess = false;
        this.mode = 1;
        savedPattern = new int[0];
        pattern = new ArrayList<>();
        margin = 30;
        normalColor = 0xff939090;
        ringColor = 0xffe0dbdb;
        this.lineColor = 0xff378fc9;
        errorColor = 0xffff0000;
        spacing = 20;
        touchPoint = new Point();
        state = 0;
        normalColor = Color.parseColor(nodeColor);
        ringColor = Color.parseColor(nodeColor);
        this.lineColor = Color.parseColor(lineColor);
        errorColor = Color.parseColor(lineColor);
        gridSize = size;
        spacing = padding;
        this.mode = mode;
        // Compared with the joined pattern in mode 2.
        password = storedPwd;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
        setBackgroundColor(Color.parseColor(backColor));
    }

    public PatternLayout(Context context, String backColor, String nodeColor, String lineColor, int size, int minLen, int padding, boolean saveOnSuccess) {
        super(context);
        gridSize = 3;
        minLength = 3;
        strokeWidth = 3;
        this.saveOnSuccess = false;
        mode = 1;
        savedPattern = new int[0];
        pattern = new ArrayList<>();
        margin = 30;
        normalColor = 0xff939090;
        ringColor = 0xffe0dbdb;
        this.lineColor = 0xff378fc9;
        errorColor = 0xffff0000;
        spacing = 20;
        touchPoint = new Point();
        state = 0;
        normalColor = Color.parseColor(nodeColor);
        ringColor = Color.parseColor(nodeColor);
        this.lineColor = Color.parseColor(lineColor);
        errorColor = Color.parseColor(lineColor);
        gridSize = size;
        minLength = minLen;
        spacing = padding;
        this.saveOnSuccess = saveOnSuccess;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
        setBackgroundColor(Color.parseColor(backColor));
    }

    /**
     * Checks the cell's box first, then the distance to its centre, so only the inscribed circle
     * counts. In a 0-100 cell, a touch at (95, 95) is about 63 from the centre and misses. Needs
     * blocks built by onMeasure and returns null when nothing is hit.
     */
    private NodeView findBlockAt(int x, int y) {
        for (NodeView block : blocks) {
            if (x >= block.getLeft() && x <= block.getRight() && y >= block.getTop() && y <= block.getBottom()) {
                int block_x = (block.getLeft() + block.getWidth() / 2);
                int block_y = (block.getTop() + block.getHeight() / 2);
                if ((int) Math.sqrt(Math.pow(x - block_x, 2D) + Math.pow(y - block_y, 2D)) <= block.getWidth() / 2) {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, which the next finger-down clears.
     */
    public final List<Integer> getSelected() {
        return pattern;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public final void setPwdListener(PasswordListener pwdListener) {
        this.pwdListener = pwdListener;
    }

    public final void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Colours the drawn path and relights every picked node with the same colour; the next touch
     * resets the paint to lineColor.
     */
    public final void setLineColor(String color) {
        int tempColor = Color.parseColor(color);
        paint.setColor(tempColor);
        invalidate();
        for (NodeView nodeview : blocks) {
            if (pattern.contains(nodeview.getId() - 1)) {
                nodeview.setStateWithColor(NodeState.HIGHLIGHT, tempColor);
            }
        }
    }

    /**
     * Clears the path and returns picked nodes to normal; the pattern list is kept, so getSelected
     * still returns it.
     */
    public final void reset() {
        path.reset();
        invalidate();
        for (NodeView nodeview : blocks) {
            if (pattern.contains(nodeview.getId() - 1)) {
                nodeview.setState(NodeState.NORMAL);
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children come first, so the path and the finger line are painted over the nodes.
        super.dispatchDraw(canvas);
        if (path != null) {
            canvas.drawPath(path, paint);
        }
        if (pattern.size() > 0 && lastX != 0 && lastY != 0) {
            canvas.drawLine(lastX, lastY, touchPoint.x, touchPoint.y, paint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = height = (width < height) ? width : height;
        // The grid is built once; later measures keep the first node size and layout.
        if (blocks == null) {
            blocks = new NodeView[gridSize * gridSize];
            margin = spacing;
            float available = (float) width - (spacing * (gridSize - 1));
            // The edge minus the gaps is split evenly: edge 300, spacing 20 and gridSize 3 give
            // 260 and blockSize 86.
            blockSize = (int) available / gridSize;
            paint.setStrokeWidth(strokeWidth);
            for (int j = 0; j < blocks.length; j++) {
                blocks[j] = new NodeView(getContext(), normalColor, ringColor, lineColor, errorColor);
                // IDs are index + 1, so pattern entries use getId() - 1, and the rules below refer
                // to neighbours by these IDs.
                blocks[j].setId(j + 1);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(blockSize, blockSize);
                // Every node except the first in its row sits right of its left neighbour, and
                // every node past the first row sits below the node above. With gridSize 3, index
                // 4 is right of ID 4 and below ID 2.
                if (j % gridSize != 0) {
                    params.addRule(RIGHT_OF, blocks[j - 1].getId());
                }
                if (j > gridSize - 1) {
                    params.addRule(BELOW, blocks[j - gridSize].getId());
                }
                int rightMargin, bottomMargin;
                rightMargin = bottomMargin = margin;
                // Gaps go on the right and bottom only, and the last column and row get none, so
                // no gap trails the grid.
                if (j % gridSize == gridSize - 1) {
                    rightMargin = 0;
                }
                if (j >= gridSize * gridSize - gridSize) {
                    bottomMargin = 0;
                }
                params.setMargins(0, 0, rightMargin, bottomMargin);
                blocks[j].setState(NodeState.NORMAL);
                addView(blocks[j], params);
            }

        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Keeps parents such as scroll containers from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        int curr_x = (int) event.getX();
        int curr_y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new drag starts from scratch: the list, path and every node state are reset,
                // so the node under the finger becomes the first pick and starts the path with
                // moveTo.
                pattern.clear();
                path.reset();
                NodeView node;
                for (NodeView nodeView : blocks) {
                    nodeView.setState(NodeState.NORMAL);
                }

                paint.setColor(lineColor);
                node = findBlockAt(curr_x, curr_y);
                if (node != null) {
                    int currid = node.getId();
                    if (!pattern.contains(currid - 1)) {
                        pattern.add(currid - 1);
                        node.setState(NodeState.SELECTED);
                        if (gestureListener != null) {
                            gestureListener.onBlockSelected(currid - 1);
                        }
                        // The half-sum of the edges gives the centre: left 106 and right 192 give
                        // 53 + 96 = 149.
                        lastX = node.getRight() / 2 + node.getLeft() / 2;
                        lastY = node.getTop() / 2 + node.getBottom() / 2;
                        if (pattern.size() == 1) {
                            path.moveTo(lastX, lastY);
                        } else {
                            path.lineTo(lastX, lastY);
                        }
                    }
                }
                // The finger line starts at zero length.
                touchPoint.x = lastX;
                touchPoint.y = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                paint.setColor(lineColor);
                node = findBlockAt(curr_x, curr_y);
                // Each node entered for the first time is appended and joined to the previous
                // centre; nodes already picked are passed over, and nodes the finger skips over
                // are not added.
                if (node != null) {
                    int currid = node.getId();
                    if (!pattern.contains(currid - 1)) {
                        pattern.add(currid - 1);
                        node.setState(NodeState.SELECTED);
                        if (gestureListener != null) {
                            gestureListener.onBlockSelected(currid - 1);
                        }
                        lastX = node.getRight() / 2 + node.getLeft() / 2;
                        lastY = node.getTop() / 2 + node.getBottom() / 2;
                        if (pattern.size() == 1) {
                            path.moveTo(lastX, lastY);
                        } else {
                            path.lineTo(lastX, lastY);
                        }
                    }
                }
                touchPoint.x = curr_x;
                touchPoint.y = curr_y;
                break;
            case MotionEvent.ACTION_UP:
                // A lift does nothing unless all three listeners are set.
                if (gestureListener != null && actionListener != null && pwdListener != null) {
                    switch (state) {
                        case GesturepasswordModule.STATUS_SET_PWD:
                            // A long enough first pattern is copied into savedPattern and the user
                            // is asked to repeat it; a shorter one reports an error.
                            if (pattern.size() >= minLength) {
                                gestureListener.onPromptEnterAgain();
                                int pat[] = new int[pattern.size()];
                                for (int i = 0; i < pattern.size(); i++) {
                                    pat[i] = pattern.get(i);
                                }
                                savedPattern = pat;
                            } else {
                                gestureListener.onError();
                            }
                            break;
                        case GesturepasswordModule.STATUS_AGAIN_PWD:
                            boolean matched = false;
                            // Matches only with equal length and equal entries in order; each
                            // Integer is unboxed for the comparison. Either way, state goes back
                            // to the set step.
                            if (savedPattern.length == pattern.size()) {
                                matched = true;
                                for (int i = 0; i < savedPattern.length; i++) {
                                    if (savedPattern[i] != pattern.get(i)) {
                                        matched = false;
                                        break;
                                    }
                                }
                            }
                            if (matched) {
                                if (saveOnSuccess) {
                                    PasswordStore.savePassword(getContext(), pattern);
                                }
                                gestureListener.onValidateSuccess();
                                state = GesturepasswordModule.STATUS_SET_PWD;
                            } else {
                                gestureListener.onValidateFailed();
                                state = GesturepasswordModule.STATUS_SET_PWD;
                            }
                            break;
                        case GesturepasswordModule.STATUS_CHECKED_PWD:
                            // Mode 1 needs a stored pattern; an empty result means none is stored
                            // or it failed to decrypt.
                            String pwd = PasswordStore.getPassword(getContext());
                            if (mode == 1) {
                                if (pwd.length() > 0) {
                                    if (PasswordStore.joinPattern(pattern).equals(pwd)) {
                                        actionListener.onAction("local", "success");
                                    } else {
                                        actionListener.onAction("local", "fail");
                                    }
                                } else {
                                    actionListener.onAction("本地未设置密码", "error");
                                }
                            } else if (mode == 2) {
                                // equals returns false when no password was passed in.
                                if (PasswordStore.joinPattern(pattern).equals(password)) {
                                    actionListener.onAction("nolocal", "success");
                                } else {
                                    actionListener.onAction("nolocal", "fail");
                                }
                            }
                            break;
                        case GesturepasswordModule.STATUS_MODE_OTHER:
                            // Plain input: hands over the joined pattern unless no node was
                            // picked.
                            String tmpPwd = PasswordStore.joinPattern(pattern);
                            if (tmpPwd.length() > 0) {
                                pwdListener.getPwd(tmpPwd);
                            }
                            break;
                    }
                }
                // Collapses the finger line onto the last node; the path and node states stay
                // until the next finger-down or reset.
                touchPoint.x = lastX;
                touchPoint.y = lastY;
                break;
        }
        invalidate();
        // Returning true keeps move and up events coming to this view.
        return true;
    }
}
