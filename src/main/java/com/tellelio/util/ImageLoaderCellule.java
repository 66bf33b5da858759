package com.tellelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellelio.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ImageLoaderCellule {
	
	private Context currentContext;

	private final String TAG = "ImageLoader";
    
    final Handler threadHandler = new Handler();
    final Runnable threadCallback = new Runnable(){
        @Override
        public void run(){
            onLoad();
        }
    };

    private static ImageLoaderCellule _instance;

    public static ImageLoaderCellule getInstance(){
        if(_instance == null)_instance = new ImageLoaderCellule();
        return _instance;
    }

    private ImageLoaderCellule(){
        _urlToBitmap = new HashMap<String, Bitmap>();
        _queue = new LinkedList<Group>();
        _busy = false;
    }

    private HashMap<String, Bitmap> _urlToBitmap;
    
    /**
     * Tente de charger une image localement au sein d'une ViewGroup ( LinearLayout, RelativeLayout )
     * Créé le loader si nécessaire depuis l'ID loader.
     * 
     * @param context
     * @param image Dans quelle image le résultat doit être chargé
     * @param url L'url de l'image
     */
    public void load(Context context, ImageView image, String url){
    	load(context, image, url, false);
    }
    
    /**
     * Tente de charger une image locallement au sein d'une ViewGroup ( LinearLayout, RelativeLayout )
     * Créé le loader si nécessaire depuis l'ID loader.
     * 
     * @param context
     * @param image Dans quelle image le résultat doit être chargé
     * @param url L'url de l'image
     * @param cache Optionnel : Si à True l'image sera mise en cache
     */
    public void load(Context context, ImageView image, String url, boolean cache){

    	if(image.getTag() == null){
    		image.setTag(0);
    	}
    	
        if(_urlToBitmap.get(url) != null && image.getParent() != null){
            //Utilisation du cache, sauf pour une image qui attend encore un chargement
            image.setImageBitmap(_urlToBitmap.get(url));
        }else{
        	
            //On a pas encore cette image, elle n'est pas dans le cache
        	if(currentContext==null || !currentContext.equals(context))
        		currentContext = context.getApplicationContext();
        	
        	View loadingView = View.inflate(currentContext, R.layout.loading, null);
        	
        	ViewGroup parent = (ViewGroup) image.getParent();
        	
        	if(parent != null){
	        	parent.removeView(image);
	        	parent.addView(loadingView, image.getLayoutParams());
	        	queue(parent, loadingView, image, url, cache);
        	}else{
        		// L'image attend encore un chargement : la nouvelle url reprend sa vue de chargement,
        		// et l'ancienne, une fois chargée, n'est pas affichée
        		for(Group g : _queue) if(g.image == image){ parent = g.parent; loadingView = g.loadingView; }
        		if(_currentGroup != null && _currentGroup.image == image){
        			parent = _currentGroup.parent;
        			loadingView = _currentGroup.loadingView;
        			image.setTag(_currentGroup.compteur + 1);
        		}
        		if(parent != null) queue(parent, loadingView, image, url, cache);
        	}
        }
    }

    public void queue(ViewGroup parent, View loadingView, ImageView image, String url, boolean cache){
    	
    	// Si il est en file d'attente on le supprime
        Iterator<Group> it = _queue.iterator();
        while(it.hasNext()){
            if(it.next().image == image){
                it.remove();
                break;
            }
        }
        
        //On test que l'image ne soit pas nulle ainsi que le tag ( le compteur )
        if(image != null && image.getTag() != null){
        
        	// Bon, désormais on recré un groupe, et on lance le chargement
        	_queue.add(new Group(parent, loadingView, image, url, cache, (Integer) image.getTag()));
        	
        } else {
        	
        	_queue.add(new Group(parent, loadingView, image, url, cache, 0));
        	
        }
        
        loadNext();
    }

    public void clearQueue(){
        _queue = new LinkedList<Group>();
        _currentBitmap = null;
        _currentGroup = null;
    }

    public void clearCache(){
        _urlToBitmap = new HashMap<String, Bitmap>();
    }

    private Bitmap _missing;
    public void setMissingBitmap(Bitmap missing){
        _missing = missing;
    }
    
    //Gestion de la liste
    private Queue<Group> _queue;
    
    //Le chargement courant
    private boolean _busy;
    private Group _currentGroup;
    private Bitmap _currentBitmap;
    
    //Contient toutes les informations nécessaire pour le bon chargement
    private class Group{
        public ViewGroup parent;
        public View loadingView;
        public ImageView image;
        public String url;
        public int compteur;
        public boolean cache; 
        
        //Contructeur
        public Group( ViewGroup parent, View loadingView, ImageView image, String url, boolean cache, int compteur){
            this.parent = parent;
        	this.loadingView = loadingView;
        	this.image = image;
            this.url = url;
            this.compteur = compteur;
            this.cache = cache;
        }
    }

    private void loadNext(){
        Iterator<Group> it = _queue.iterator();
        if( !_busy && it.hasNext()){
            //Ya des trucs a charger
            _busy = true;
            _currentGroup = it.next();
            it.remove();

            final String url = _currentGroup.url;
            Thread t = new Thread(){
                @Override
                public void run(){
                    doLoad(url);
                    threadHandler.post(threadCallback);
                }
            };
            t.start();
        }
    }
    
    private void doLoad(String url){
        _currentBitmap = null;
        HttpURLConnection conn = null;
        try{
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            _currentBitmap = BitmapFactory.decodeStream(is);

            is.close();
        }catch (OutOfMemoryError err) {
            Log.e(TAG, "OutOfMemoryError " + err.getMessage());
        }catch (MalformedURLException err){
            Log.e(TAG, "MalformedURLException " + err.getMessage());
        }catch (IOException err){
            Log.e(TAG, "IOException " + err.getMessage());
        }finally{
            if(conn != null) conn.disconnect();
        }
    }
    
    private void onLoad(){
    	if( _currentGroup != null){
    		
	    	if (_currentBitmap != null){
	            
	            if(_currentGroup.cache){
	                //On met ca dans le cache en utilisant l'url comme clef
	                _urlToBitmap.put(_currentGroup.url, _currentBitmap);
	            }
	            
	            if(_currentGroup.image != null && _currentGroup.image.getTag() != null){
		            // On verifie que cette view n'a pas reservé entre temps
		            if( _currentGroup.compteur == (Integer) _currentGroup.image.getTag()){
		            	// On remplace la vue loading par l'image
		            	_currentGroup.parent.removeView(_currentGroup.loadingView);
		            	_currentGroup.parent.addView(_currentGroup.image, _currentGroup.loadingView.getLayoutParams());
		                _currentGroup.image.setImageBitmap(_currentBitmap);
		            }
	            }
	          
	        }else if(_currentGroup.image != null && _currentGroup.image.getTag() != null && _currentGroup.compteur == (Integer) _currentGroup.image.getTag()){
	        	//En cas d'erreur, l'image "Missing" si on en a une
	        	_currentGroup.parent.removeView(_currentGroup.loadingView);
	        	_currentGroup.parent.addView(_currentGroup.image, _currentGroup.loadingView.getLayoutParams());
	            _currentGroup.image.setImageBitmap(_missing);
	        }
    	}
        _busy = false;
        //On nettoie
        _currentBitmap = null;
        _currentGroup = null;
        
        loadNext();
    }
}
