// Plain stand-in for Firebase Messaging, whose subscriptions need Google Play services and
// Google's servers. The Task is the real one of play-services-tasks.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.regex.Pattern;

public final class FirebaseMessaging {
  private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private FirebaseMessaging() {}

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  /** Succeeds for a topic name that FCM accepts, fails for any other. */
  public Task<Void> subscribeToTopic(String topic) {
    if (topic == null || !TOPIC.matcher(topic).matches()) {
      return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
    // Succeeds at once with no server round trip, unlike Firebase's real subscription.
    return Tasks.forResult(null);
  }
}
