/*
 * Callback with the result of one KImageTools picture load.
 */
package dordario.tools.img;

/**
 * Told when KImageTools.disPlayImage has finished: state 1 = the picture is shown,
 * 0 = it could not be loaded.
 */
public interface ImgLoadEvent {
	void OnComplete(int state);
}
