/*
 * Receives progress text, is asked to run the store configuration update and report through a
 * completion handler, and is told when the combined update ends.
 */
package com.bridabex.subtemp.loadconfiguration;

import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.SVError;

public interface CombinedUpdateDelegate {
  void finishedWithStoreConfigUpdate(Boolean allSuccess, SVError error);
  void progressText(String message);
  void performStoreConfigUpdateWithStore(Store store, RestServiceClient.CompletionHandlerDynamicParams callback);
}
