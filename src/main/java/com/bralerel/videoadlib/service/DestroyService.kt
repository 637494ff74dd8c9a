/*
 * An Android service that allows no binding and asks the system to restart it if killed
 * (START_STICKY).
 */
package com.bralerel.videoadlib.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

internal class DestroyService : Service() {
	private val tag = DestroyService::class.java.simpleName
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		return START_STICKY
	}
	
	override fun onBind(intent: Intent?): IBinder? {
		return null
	}
	
	override fun onTaskRemoved(rootIntent: Intent?) {
		Log.d(tag, "SERVICE_APP_KILLED ::")
		
		// When the user removes the app's task from recents, the service stops itself.
		stopService(Intent(this@DestroyService, DestroyService::class.java))
		super.onTaskRemoved(rootIntent)
		
	}
}
