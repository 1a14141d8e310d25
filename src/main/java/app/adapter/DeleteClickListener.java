/*
 * Opens a confirmation dialog when a row's delete control is tapped. The positive button passes
 * this listener to ConfirmDeleteListener, which reads the adapter and row position back from it,
 * and the negative button only closes the dialog.
 */
package app.adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lornero.videostatus.R;

class DeleteClickListener implements View.OnClickListener {
    final MyVideoAdapter adapter;
    /**
     * Row index captured when the row was bound; both the delete request and the list removal use
     * it.
     */
    final int position;
    DeleteClickListener(MyVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.activity);
        dialogBuilder.setMessage(adapter.activity.getResources().getString(R.string.delete_msg));
        // Back presses and outside taps cannot close the dialog, so it ends only through one of
        // its two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(adapter.activity.getResources().getString(R.string.delete), new ConfirmDeleteListener(this));
        dialogBuilder.setNegativeButton(adapter.activity.getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }
}
