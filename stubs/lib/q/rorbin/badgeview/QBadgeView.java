// Replacement of QBadgeView (no registry serves it): a red count drawn at the top right corner over a target view,
// in the target's overlay; 0 shows nothing, above 99 shows "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private View target;
    private float offset = 1 * density;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextSize(10 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    /** Draws over target: in its own overlay if it is a ViewGroup, else in its parent's. */
    public QBadgeView bindTarget(View target) {
        this.target = target;
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        host.getOverlay().add(this);
        target.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> cover());
        cover();
        return this;
    }

    /** Moves the badge in from the corner by offset (dp if isDpValue, else px). */
    public QBadgeView setGravityOffset(float offset, boolean isDpValue) {
        this.offset = isDpValue ? offset * density : offset;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    /** Takes the target's bounds, in the overlay's coordinates. */
    private void cover() {
        boolean own = target instanceof ViewGroup;
        int left = own ? 0 : target.getLeft();
        int top = own ? 0 : target.getTop();
        layout(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) return;
        String label = number > 99 ? "99+" : String.valueOf(number);
        Paint.FontMetrics font = text.getFontMetrics();
        float height = font.descent - font.ascent + 4 * density;
        float width = Math.max(height, text.measureText(label) + 8 * density);
        badge.set(getWidth() - offset - width, offset, getWidth() - offset, offset + height);
        canvas.drawRoundRect(badge, height / 2, height / 2, background);
        canvas.drawText(label, badge.centerX(), badge.centerY() - (font.ascent + font.descent) / 2, text);
    }
}
