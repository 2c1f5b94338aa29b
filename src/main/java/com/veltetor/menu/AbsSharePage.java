/*
 * Base for share actions that send an ACTION_SEND intent through the system chooser. Callers set
 * text, url, subject or image through the setters before calling share(), and each subclass builds
 * its own intent from those fields. subject and url start with preset defaults, and
 * UrlEnterSharePage replaces the default url in its constructor.
 */
package com.veltetor.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public abstract class AbsSharePage {
	protected  String subject = "来自@Sample手机浏览器";
	protected  String url = "http://browser.example/freecall/";
	protected  String text;
	protected  Bitmap image;

	long timestamp = 0;
	protected Context context;
	protected Resources resources;

	public AbsSharePage(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
	}

	public abstract void share();

	public void setText(String text) {
		this.text = text;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public static class UrlEnterSharePage extends AbsSharePage {

		public UrlEnterSharePage(Context context) {
			super(context);
			this.url = "http://app.example/";
		}

		@Override
		public void share() {
			try{
				//分享链接或纯文本
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, text+url);
				// NEW_TASK allows starting from a context that is not an activity; any failure is
				// only printed.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent, "分享"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public static  class ImageSharePage extends AbsSharePage{
		private String imagePath;
		public ImageSharePage(Context context) {
			super(context);
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void share() {
			// imagePath must be set first, since new File(null) throws a NullPointerException that
			// the catch below does not cover.
			File file = new File(imagePath);

			Intent intent = new Intent(
					android.content.Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_TEXT, "分享");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.setType("image/*");
			try {
				// A null context or a missing share target leaves nothing shown.
				if(context!=null){
					context.startActivity(Intent.createChooser(intent,"分享"));
				}
			} catch (ActivityNotFoundException e) {

			}
		}
	}
}
