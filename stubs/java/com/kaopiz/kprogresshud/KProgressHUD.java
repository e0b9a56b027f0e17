// Stand-in for KProgressHUD: only the type MyWebClient declares a field of.
package com.kaopiz.kprogresshud;

public class KProgressHUD {
}
