/*
 * Handles the confirm button of the delete dialog. With a network connection it asks the adapter
 * to delete the video at the listener's position for the adapter's currentUserId; without one it
 * shows a short no-connection toast.
 */
package app.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.MessageHelper;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;
    ConfirmDeleteListener(DeleteClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (MessageHelper.isNetworkConnected(listener.adapter.activity)) {
            listener.adapter.deleteVideo(listener.position, listener.adapter.currentUserId);
        } else {
            Toast.makeText(listener.adapter.activity, listener.adapter.activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
