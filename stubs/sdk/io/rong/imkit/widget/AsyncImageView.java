// Stand-in for the RongCloud IMKit 2.x AsyncImageView: an ImageView that shows a Resource (file/content Uri;
// other schemes are left to the caller), remembering the resource it was given.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sea_monster.resource.Resource;

public class AsyncImageView extends ImageView {

	private Resource resource;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
		if (resource == null || resource.getUri() == null) {
			setImageDrawable(null);
			return;
		}
		String scheme = resource.getUri().getScheme();
		if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme))
			setImageURI(resource.getUri());
	}
}
