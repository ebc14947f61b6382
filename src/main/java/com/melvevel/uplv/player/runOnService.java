package com.melvevel.uplv.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class runOnService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
		
	}
	
}
