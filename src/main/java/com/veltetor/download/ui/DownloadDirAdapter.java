/*
 * Adapts a list of DownloadFileItem entries to list rows in a day or night layout. Each row shows
 * the file name, with a folder icon and child count for a directory or a type icon and formatted
 * size for a file. Rows are recycled through a ViewHolder stored as the view tag, and getFileType
 * maps the name's extension to one of six icon groups.
 */
package com.veltetor.download.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDirAdapter extends BaseAdapter{

	private LayoutInflater inflater; 
	private Context context;
	/**
	 * The constructor keeps the caller's list reference; updateItems replaces it with a copy.
	 */
	private List<DownloadFileItem> items;
	/**
	 * Fixed at construction; picks the row layout when a row is inflated.
	 */
	private boolean nightMode ;
	public DownloadDirAdapter(Context context, List<DownloadFileItem> items,boolean nightMode) {

		inflater =  LayoutInflater.from(context);  
		this.context  = context;
		this.items = items;
		this.nightMode = nightMode ;
	}

	/**
	 * Copies the list, so later changes to the caller's list do not reach the adapter; it does not
	 * call notifyDataSetChanged itself.
	 */
	public void updateItems(List<DownloadFileItem> items){
			this.items = new ArrayList<DownloadFileItem>(items);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {  

			ViewHolder  holder;
	        // A new row is inflated and its views are cached in a ViewHolder; a recycled row takes
	        // the holder back from its tag.
	        if (convertView == null) { 
	        	if(nightMode){
	        		convertView = inflater.inflate(R.layout.item_downloaddirmanager_n, null);
	        	}else{
	        		convertView = inflater.inflate(R.layout.item_downloaddirmanager, null);
	        	}
	        	holder = new ViewHolder();  
	            holder.icon = (ImageView)convertView.findViewById(R.id.imageview_dirmanager);  
	            holder.nameView = (TextView)convertView.findViewById(R.id.item_downloadchoosedir_tvname);  
	            holder.countView = (TextView)convertView.findViewById(R.id.item_downloadchoosedir_tvcount);  
	            convertView.setTag(holder);  
	        }  
	        else {  
	            holder = (ViewHolder)convertView.getTag();  
	        }  
	        
	        DownloadFileItem item = items.get(position);
	        // A null item or one without a file leaves the row's previous text and icon in place.
	        if(item != null && item.getFile() != null) {
	            File file = item.getFile();
	            holder.nameView.setText(file.getName());
	            if(file.isDirectory()) {
	            	// listFiles returns null when the directory cannot be listed, and then the
	            	// icon and count are left unchanged; for 3 children the count reads 共3项.
	            	File[] list = file.listFiles();
	            	if (list != null) {
			           	   holder.icon.setBackgroundResource(R.drawable.download_file_ico);
					       holder.countView.setText("共" + list.length + "项");
	            	}
	            } else {
	            	
	            		// getFileType results 1 to 5 pick the APK, image, video, audio and
	            		// document icons; 6 covers everything else.
	            		if(getFileType(file) == 1){
	            		   holder.icon.setBackgroundResource(R.drawable.apk_icon_01);
			               
			        	}else if(getFileType(file) == 2){
			        		 holder.icon.setBackgroundResource(R.drawable.apk_icon_02);
			        		
			        	}else if(getFileType(file) == 3){
			        		holder.icon.setBackgroundResource(R.drawable.apk_icon_03);
			        		
			        	}else if(getFileType(file) == 4){
			        		holder.icon.setBackgroundResource(R.drawable.apk_icon_04);
			        		
			        	}else if(getFileType(file) == 5){
			        		holder.icon.setBackgroundResource(R.drawable.apk_icon_05);
			        		
			        	}else {
			        		holder.icon.setBackgroundResource(R.drawable.apk_icon_06);
			        		
			        	}
	        	    holder.countView.setText(Formatter.formatFileSize(context, file.length()));
	            }
	        }
	        return convertView;  
	}
	
	 /**
	  * Lower-cases the name, checks the extension groups in a fixed order and returns the first
	  * match: 1 APK, 2 image, 3 video, 4 audio, 5 document, 6 other or null. E.g. "Clip.MP4"
	  * becomes "clip.mp4" and returns 3, and "notes" with no extension returns 6.
	  */
	 private int getFileType(File file) {
			 if(file == null){
				
				 return 6;
			 }
			 
		 	// Extensions are separated by slashes and split before matching; each is tested as a
		 	// dot plus the extension at the end of the name.
		 	String imgREG = "bmp/jpg/jpeg/png/gif/tif/tiff/psd";
			
			String videoREG = "avi/rmvb/rm/asf/divx/mpg/mpeg/mpe/wmv/mp4/mkv/vob/mov";
			String audioREG = "mp3/wma/aac/ac3/ogg/flac/ape/m4a/amr/wav/pcm/midi/mid/mka/mpc/cda/voc/aif/svx/snd/vqf";
			String docREG = "txt/doc/docx/ppt/pptx/xls/xlsx/csv/pdf";
			
			 if(file.getName().toLowerCase().endsWith(".apk"))
		            return 1;
		        String[] imgList=imgREG.split("/");
		        for(String ex :imgList){
		        	if(file.getName().toLowerCase().endsWith("."+ex)){
		        		return 2;
		            }
		        }

		        String[] videoList=videoREG.split("/");
		        for(String ex :videoList){
		        	if(file.getName().toLowerCase().endsWith("."+ex)){
		        		return 3;
		            }
		        }
		       
		        String[] audioList=audioREG.split("/");
		        for(String ex :audioList){
		        	if(file.getName().toLowerCase().endsWith("."+ex)){
		        		return 4;
		            }
		        }
		        
		        String[] docList= docREG.split("/");
		        for(String ex :docList){
		        	if(file.getName().toLowerCase().endsWith("."+ex)){
		        		return 5;
		            }
		        }

			return 6;
		}
	  @Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	 @Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items are added, removed or reordered.
		return position;
	}
	 private class ViewHolder {  
	        ImageView icon;  
	        TextView nameView;  
	        TextView countView;  
	 } 
}
