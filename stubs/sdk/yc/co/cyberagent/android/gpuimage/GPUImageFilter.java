// Stand-in for the repackaged GPUImage library of the live SDK (not the real library): the same CPU
// colour-matrix filter as jp.co.cyberagent.android.gpuimage.GPUImageFilter, under the package name
// the live code uses. The plain filter is the identity.
package yc.co.cyberagent.android.gpuimage;

public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter {

    public GPUImageFilter() {
    }
}
