package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

class TrackingTextWatcher implements TextWatcher
{
  final CoordinateEditor owner;
  final WaypointInfoFragment host;

  TrackingTextWatcher(CoordinateEditor owner_, WaypointInfoFragment host_)
  {
    owner = owner_;
    host = host_;
  }

  @Override
  public void	afterTextChanged(Editable s)
  {
    owner.syncEnabled = true;
  }

  @Override
  public void	beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    owner.syncEnabled = false;
  }

  @Override
  public void	onTextChanged(CharSequence s, int start, int before, int count)
  {
    owner.mode = 1;
	if (owner.map != null)
      owner.map.onSessionResponse(this);
  }
}
