/*
 * Listener for the start, finish, error and loading-progress events of a WebView page.
 */
package app.webview;

/**
 * Web加载回调
 */
public interface WebCallback {
  void onPageStarted(String url);

  void onPageFinished();

  void onReceivedError(String errorMessage);

  void onProgressChanged(int progress);
}
