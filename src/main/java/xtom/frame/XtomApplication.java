/*
 * Application base whose getLogTag returns the simple name of the actual runtime subclass.
 */
package xtom.frame;

import android.app.Application;

public class XtomApplication extends Application {

	public XtomApplication() {
		getLogTag();
	}

	/**
	 * 日志标记。
	 * 
	 * @return 日志标记。
	 */
	public final String getLogTag(){
		 return this.getClass().getSimpleName();
	}
}
