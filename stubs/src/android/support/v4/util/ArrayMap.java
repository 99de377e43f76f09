// Stands in for Jetifier, which an Android build runs over pdfium-android 1.9.0: its PdfDocument
// keeps its pages in the support library's ArrayMap, which the app (on AndroidX) does not ship.
package android.support.v4.util;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
