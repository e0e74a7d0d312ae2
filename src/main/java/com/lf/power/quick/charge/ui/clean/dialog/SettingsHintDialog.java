/*
 * Shows a hint dialog through BaseDialog, which takes the layout, width ratio and animators from
 * the overrides here while initViews wires the views. Tapping the cancel icon only dismisses;
 * tapping the confirm text calls the registered ConfirmListener, if any, and then dismisses. The
 * mode given at construction is read in initViews and only picks the confirm label: mode 1 gets
 * one text, any other value the other.
 */
package com.lf.power.quick.charge.ui.clean.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lf.power.quick.charge.R;
import com.lf.power.quick.charge.dialog.BaseDialog;

public class SettingsHintDialog extends BaseDialog {
    private ConfirmListener listener;
    private int mode;


    public SettingsHintDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * The click handler reads this field at tap time, so it may be set before or after the dialog
     * shows; with null, confirm only dismisses.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        // Touching outside dismisses without calling the listener, the same as the cancel icon.
        setCanceledOnTouchOutside(true);
        ((TextView)findViewById(R.id.tv_pre_set)).setText(mode==1? "去设置":"知道了");
        findViewById(R.id.iv_pre_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_pre_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // open.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });


    }

    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yh_dialog_bz;
    }

    @Override
    protected AnimatorSet getShowAnimator() {
        // Both animator getters return null, so no AnimatorSet is supplied for showing or
        // dismissing.
        return null;
    }

    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }



    public interface ConfirmListener {
        void onConfirm();
    }
}
