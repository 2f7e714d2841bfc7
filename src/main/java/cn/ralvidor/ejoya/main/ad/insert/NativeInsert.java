package cn.ralvidor.ejoya.main.ad.insert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.main.ad.NativeAdShell;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;

/**
 * A native ad shown as an insert: a dialog over the activity, closed by its "×" or by back.
 */
public class NativeInsert extends NativeAdShell<NGAInsertProperties> {

    private Dialog mDialog;

    public NativeInsert(IAdCreator<NativeProperties> creator) {
        super(creator);
    }

    @Override
    protected void place(ViewGroup card) {
        addText(card, "×").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mDialog = new Dialog(mProperties.getActivity());
        mDialog.setContentView(card);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
        mDialog.show();
    }

    @Override
    protected void remove(View card) {
        mDialog.dismiss();
    }
}
