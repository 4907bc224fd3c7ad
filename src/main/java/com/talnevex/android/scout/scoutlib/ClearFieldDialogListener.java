/*
 * When its dialog button is pressed, deletes the media file named in the owning controller's
 * result, clears that reference, saves it and refreshes the shown image.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearFieldDialogListener implements DialogInterface.OnClickListener
{
  final DeleteMediaClickListener owner;

  ClearFieldDialogListener(DeleteMediaClickListener owner_)
  {
	owner = owner_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // An empty value means nothing is stored, so there is no file to delete and the result is left
    // alone.
    if (!"".equals(owner.controller.result.getData()))
    {
      owner.controller.deleteMediaFile(owner.controller.result.getData());
      owner.controller.result.setData("");
      owner.controller.result.save();
      owner.controller.updateResultImage();
    }
  }
}
