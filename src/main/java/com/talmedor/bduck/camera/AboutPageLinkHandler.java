/*
 * Turns numbered taps from the about page into actions. Code 1 opens a URL from resources in a
 * viewer, code 2 builds an HTML email and shows an app chooser, and code 3 opens the disclaimer
 * screen. Each of the three plays sound 1 before it starts its intent.
 */
package com.talmedor.bduck.camera;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

public final class AboutPageLinkHandler {

  /**
   * Supplies the string resources and the context that starts every intent below.
   */
  final AboutActivity activity;

  public AboutPageLinkHandler(AboutActivity activity) {
    this.activity = activity;
  }

  public final void onWebPageClicked(int i) {
    // Button Clicked
    Log.d("AboutActivity", "JavaScriptInterface onWebPageClicked: " + i);

    // Codes other than 1 to 3 match no case, so they are only logged and play no sound.
    switch (i) {
      case 1: // Button Facebook
        SoundManager.getInstance().playSound(1);
        // Launch facebook page
        Uri uri = Uri.parse(this.activity.getString(R.string.ABOUTVIEW_FACEBOOK_URL));
        Intent fbIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        this.activity.startActivity(fbIntent);
        break;

      case 2: // Button Email
        SoundManager.getInstance().playSound(1);
        // on Click listener for sending e-mail
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String[] recipient = {this.activity.getString(R.string.ABOUTVIEW_EMAIL_RECIPIENT)};
        String subject = this.activity.getString(R.string.ABOUTVIEW_EMAIL_SUBJECT);
        String content = this.activity.getString(R.string.ABOUTVIEW_EMAIL_CONTENT);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body resource is turned from HTML markup into styled text, which matches the
        // text/html type set next.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        emailIntent.setType("text/html");
        // The chooser lets the user pick a mail app, and its title comes from a string resource.
        this.activity.startActivity(Intent.createChooser(emailIntent, this.activity
            .getString(R.string.ABOUTVIEW_EMAIL_ALERT)));
        break;

      case 3: // Button Disclaimer
        SoundManager.getInstance().playSound(1);
        // Disclaimer
        Intent disclaimerIntent = new Intent(this.activity, DisclaimerActivity.class);
        this.activity.startActivity(disclaimerIntent);
        break;
    }
  }
}
