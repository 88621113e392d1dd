/*
 * Renders an endless textured tunnel built from twenty funnel meshes with OpenGL ES 2.0, and
 * colors it with cycling fog or, while music plays, with per-vertex colors taken from an
 * FFT-driven color visualizer. surfaceCreated compiles a fog program and a music program that
 * share one vertex shader, and loads the textures; surfaceChanged sets the projection; initialize
 * builds the vertex, texel, index and color buffers. Each frame, drawVisual times drawGL. drawGL
 * picks a program and looks up its locations, then calls draw. draw advances color, rotation and
 * depth state, then calls placeShapes to issue one indexed draw per funnel. drawVisual then sleeps
 * out the rest of loopDelay. The static zspeed, colIncr and shiftingColors, and the
 * SettingsHandlerAlien fields, are shared state read throughout, and increaseSpeed and
 * decreaseSpeed rescale zspeed, rotspeedReal and loopDelay.
 */
package lotus.tunnelf.animation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import lotus.tunnelf.R;
import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.graphics.FunnelShapeThin;
import lotus.tunnelf.musicvisualization.ColorVisualizerMorphs;
import lotus.tunnelf.musicvisualization.FFTData;
import lotus.tunnelf.musicvisualization.VisualizerHandler;
import lotus.tunnelf.utilities.RandomLibrary;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import lotus.tunnelf.utilities.TheLibrary;

public class MagicLotusJourneyGL2 extends GL2Visual {
	/**
	 * Rotation about the z axis in degrees; draw lowers it by rotspeedReal only while that speed
	 * is positive.
	 */
	private float angle = 0;
	/**
	 * Depth translation for the whole tunnel; it starts at 455, grows by zspeed each frame and
	 * wraps to -5343 once it passes 482.10.
	 */
	private float zplace;
	/**
	 * One buffer per funnel, built by createFunnel at z offsets spaced 177.86716 apart, from -4 to
	 * 15 steps (-711.4686 to 2668.0073), so the same model matrix places all of them.
	 */
	private FloatBuffer  vertexBufferLT1,vertexBufferLT2,vertexBufferLT3,vertexBufferLT4,vertexBufferLT5,vertexBufferLT6,vertexBufferLT7,vertexBufferLT8,vertexBufferLT9,vertexBufferLT10,vertexBufferLT11
	,vertexBufferLT12,vertexBufferLT13,vertexBufferLT14,vertexBufferLT15,vertexBufferLT16,vertexBufferLT17,vertexBufferLT18,vertexBufferLT19,vertexBufferLT20;
	/**
	 * Three texture-coordinate layouts generated on one shared shape; each buffer copies its
	 * texels right after its layout is made, so a later layout does not change an earlier buffer.
	 */
	private FloatBuffer texBufferLT1,texBufferLT2,texBufferLT3;
	/**
	 * A single index buffer shared by every funnel draw, valid because every funnel is built with
	 * the same total and kmax.
	 */
	private ShortBuffer	indiceBuffer; 
	private short[] indicesLT;

	/**
	 * Theme number per slot, taken as an integer division by 10 of a random interval value;
	 * determineMusic reads slots 0 to 14 and passes them to choosemusic, which acts only on 0 to
	 * 5.
	 */
	private int[] musicThemes;
	/**
	 * Per-frame fog color step, shared by all instances; draw oscillates it every eighth frame and
	 * fogWithNoSound scales the red, green and blue steps from it.
	 */
	private static float colIncr = 0.004f;
	/**
	 * Set by fogWithNoSound from the fog setting; while false, draw leaves colIncr frozen.
	 */
	private static boolean shiftingColors = true;
	private final Random rand = new Random(System.currentTimeMillis());
	/**
	 * Per-slot choice among the three texel buffers, read only when textureDetail is 20; 0 and 1
	 * pick the first two layouts and any other value picks the third.
	 */
	private int[] texturer;
	private final Context context;
	/**
	 * Static, so the value set by a constructor and changed by the speed methods applies to every
	 * instance.
	 */
	private static float zspeed;
    private ColorVisualizerMorphs colorVisualizer;
	private boolean visualizeMusic = false;
	private float[] colors1;
	private int kmax;
	private FloatBuffer colorBuffer;
	/**
	 * Constant band level passed for all four bands when no music is playing, so the end-of-frame
	 * color pass still has input.
	 */
	private final float[] nowMusic = {1.f,1.f,1.f}; 
	private int mProgramMusic;
	/**
	 * Direction of the colIncr oscillation: true while it grows toward 0.2, false while it shrinks
	 * toward 0.001.
	 */
	private boolean dirCC = true;
	/**
	 * Frame count used only to update colIncr on every eighth frame.
	 */
	private int counter = 0;
	private final short[] backgroundIndices = {0, 1, 2, 0, 2, 3};

	/**
	 * Direction of the automatic rotation sweep used when rotSpeed is 0.
	 */
	private boolean dirRSpeed = true;
	/**
	 * Ping-pong directions for the red, green and blue fog channels and for fog density.
	 */
	private boolean dirR = true, dirG = false, dirB = true, dirD = true;
	/**
	 * total and jMax size the funnel geometry, and together with wayLength they are passed to the
	 * color visualizer; colors1 holds total*4 floats.
	 */
	private final int total = 600, wayLength = 300, jMax = 30;
	/**
	 * Fog channel levels and density factor, each moved back and forth within about 0 to 1 by
	 * fogWithNoSound.
	 */
	private float redf = 0.5f, fdens = 0.5f, greenf = 0.5f, bluef = 0.5f;
	private float rotspeedReal = -0.001f;
	/**
	 * Speed factors for the non-cast branch: 1.35 stretches the frame delay or raises zspeed, and
	 * 0.7 shortens the delay or lowers the speeds.
	 */
	private final float loopDelayIncr = 1.35f, loopDelayDec = 0.7f;
	/**
	 * RGBA fog color; handleFog rewrites the first three entries each frame and the alpha stays 1.
	 */
	private final float[] fogColor = {1.0f, 0.0f, 0.0f, 1.0f};
	private int mDensityUniformHandler, mFogColorHandler;
	private int fogProgram;
	private FloatBuffer fogColorsBuffer;
	/**
	 * Display rotation read in surfaceChanged and passed to the gyroscope handling in placeShapes.
	 */
	private int screenOrientation;
	/**
	 * Sizes the texture handle, texturer and musicThemes arrays.
	 */
	private final int numberOfShapes = 18;
      
	/**
	 * Chooses the depth speed from the cast flag; this visualizer is replaced in initializeLT, so
	 * its settings matter only until initialize runs.
	 */
	public MagicLotusJourneyGL2(Context context){
		this.context=context;
		zplace = 455;
		if(SettingsHandlerAlien.cast) zspeed=0.04f;
		else zspeed=0.78f;
		// A separate time-seeded generator used only for this first visualizer, distinct from the
		// rand field.
		final Random rand = new Random();
		colorVisualizer = new ColorVisualizerMorphs(rand, 160, 66, 97, false);
		colorVisualizer.setStaticColor(.4f);
	}
	 
	@Override 
	public void initialize() {
		// Target frame time in milliseconds that drawVisual pads each frame up to.
		loopDelay = 23.f;
		inited = true;
		initializeLT();
	}
	
	private void initializeLT() {

		// Both arrays hold one entry per slot and are filled with integer-divided random values,
		// so each entry is a small whole number.
		texturer = new int[numberOfShapes];
		musicThemes = new int[numberOfShapes];
		for(int i = 0; i < musicThemes.length; i++) musicThemes[i] = (RandomLibrary.Intervall(rand, 0, 60)/10);
		
		for(int i = 0; i < texturer.length; i++){
		texturer[i] = (RandomLibrary.Intervall(rand, 0, 30)/10);
		}
		// Replaces the visualizer from the constructor with one that changes color every 22 steps,
		// using the seeded rand field.
		colorVisualizer = new ColorVisualizerMorphs(rand, 170, 65, 99, true);
		colorVisualizer.setColorChangeHowOften(22);
		colorVisualizer.setStaticColor(0);

		// kmax must be set before the indices and the color passes use it, because both depend on
		// it.
		kmax = 20;
		// rotspeedReal is never 0 after setup, so the automatic sweep starts from a small negative
		// value.
		if (rotspeedReal == 0) rotspeedReal = -0.001f;
		
		fogColorsBuffer = makeFloatBuffer(fogColor);
		
		// Four floats per vertex, matching the 4-component, 16-byte-stride color attribute set in
		// draw.
		colors1 = new float[total*4]; 
		indicesLT = TheLibrary.createIndices(total, kmax);
		// Two bytes per short; native byte order is needed so GL reads the indices as the platform
		// writes them.
		ByteBuffer iBuffer = ByteBuffer.allocateDirect(indicesLT.length * 2); 
		iBuffer.order(ByteOrder.nativeOrder());
		indiceBuffer = iBuffer.asShortBuffer();
		indiceBuffer.put(indicesLT);
		// Rewinding to 0 makes glDrawElements read from the first index.
		indiceBuffer.position(0); 
		
 vertexBufferLT18 = createVertexBuffer(createFunnel(-711.4686f, 6));

 vertexBufferLT19 = createVertexBuffer(createFunnel(-533.60144f, 6));

 vertexBufferLT20 = createVertexBuffer(createFunnel(-355.7343f, 6));

 // Kept so createTexBuffer can derive all three texel layouts from one shape.
 FunnelShapeThin texShape = createFunnel(-177.86716f, 6);
 vertexBufferLT1 = createVertexBuffer(texShape);
 
 // The funnel at offset 0 also supplies the starting per-vertex colors.
 FunnelShapeThin colorShape = createFunnel(0f, 6);
 vertexBufferLT2 = createVertexBuffer(colorShape);

 vertexBufferLT3 = createVertexBuffer(createFunnel(177.86716f, 6));

 vertexBufferLT4 = createVertexBuffer(createFunnel(355.7343f, 6));

 vertexBufferLT5 = createVertexBuffer(createFunnel(533.60144f, 6));

 vertexBufferLT6 = createVertexBuffer(createFunnel(711.4686f, 6));

 vertexBufferLT7 = createVertexBuffer(createFunnel(889.3358f, 6));

 vertexBufferLT8 = createVertexBuffer(createFunnel(1067.2029f, 6));

 vertexBufferLT9 = createVertexBuffer(createFunnel(1245.0701f, 6));

 vertexBufferLT10 = createVertexBuffer(createFunnel(1422.9373f, 6));

 vertexBufferLT11 = createVertexBuffer(createFunnel(1600.8043f, 6));

 vertexBufferLT12 = createVertexBuffer(createFunnel(1778.6716f, 6));

 vertexBufferLT13 = createVertexBuffer(createFunnel(1956.5388f, 6));

 vertexBufferLT14 = createVertexBuffer(createFunnel(2134.4058f, 6));

 vertexBufferLT15 = createVertexBuffer(createFunnel(2312.273f, 6));

 vertexBufferLT16 = createVertexBuffer(createFunnel(2490.1401f, 6));

 vertexBufferLT17 = createVertexBuffer(createFunnel(2668.0073f, 6));
		
 // The same shape is rewritten for each layout, so the three calls must each copy their texels
 // before the next one runs.
 texBufferLT1 = createTexBuffer(texShape, 0);
 texBufferLT2 = createTexBuffer(texShape, 1);
 texBufferLT3 = createTexBuffer(texShape, 2);
		
		createBackground();
		
		// Later frames put colors1 (total*4 floats) into this buffer from position 0, so its
		// capacity must hold that many floats.
		float[] colors = colorShape.getColors();
		ByteBuffer cBuffer = ByteBuffer.allocateDirect(colors.length * 4); 
		cBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = cBuffer.asFloatBuffer();
		colorBuffer.put(colors);
		colorBuffer.position(0);
	}
	
	private FunnelShapeThin createFunnel(float z, float radius){
		// Every funnel shares the same ring counts and shape parameters and differs only in z,
		// which keeps the shared index buffer valid for all of them.
		FunnelShapeThin shape = new FunnelShapeThin(total, jMax, 1, 1, 2.7299998f, radius, 0.17f, z);
	    // Geometry must exist before the caller reads vertices, colors or texels from the shape.
	    shape.CreateGeometry(); 
	    return shape;
		}

	
	private void createBackground(){
		final float BACK = -3600.0f;
		final float SIDE = 100.0f;
		float[] texCoord = {
		    0.0f, 0.0f,    		
		    1.0f, 0.0f,     
		    0.0f, 1.0f,    	
		    1.0f, 1.0f,    	
		};
		
		ByteBuffer tBuffer = ByteBuffer.allocateDirect(texCoord.length * 4); 
		tBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer texBuffer = tBuffer.asFloatBuffer();
		texBuffer.put(texCoord);
		texBuffer.position(0);
		
		ByteBuffer iBuffer = ByteBuffer.allocateDirect(backgroundIndices.length * 2); 
		iBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer backIndexBuffer = iBuffer.asShortBuffer();
		backIndexBuffer.put(backgroundIndices);
		backIndexBuffer.position(0); 
		
		float[] vertices = {
			    -SIDE,  SIDE, BACK, 		
			    -SIDE, -SIDE, BACK,      
			     SIDE, -SIDE, BACK,     	
			     SIDE,  SIDE, BACK,     

			};
		ByteBuffer vBuffer = ByteBuffer.allocateDirect(vertices.length * 4); 
		vBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer backBuffer = vBuffer.asFloatBuffer();
		backBuffer.put(vertices);
		backBuffer.position(0);
	}
	
	@Override
	public void drawVisual(){ 
		// Clears color and depth before the timed part of the frame, so the sleep does not count
		// clearing.
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		loopStartTime=System.currentTimeMillis();
		drawGL();
		loopEndTime=System.currentTimeMillis();
		// Frame time in whole milliseconds measured around drawGL alone.
		loopTime= (int)(loopEndTime-loopStartTime);
		if (loopTime<loopDelay) {
			try {
				// The cast applies to loopDelay first, so a delay of 23.92 with a 10 ms frame
				// sleeps 23 - 10 = 13 ms; an interrupt is printed and the frame continues.
				Thread.sleep((long) loopDelay - loopTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	} 

	private FloatBuffer createTexBuffer(FunnelShapeThin fshape, int k){
		// k selects the texel layout; any k other than 0 to 2 copies whatever texels the shape
		// already holds.
		if (k == 0) fshape.createTexels20RowsWith4();
		else if (k == 1) fshape.createTexels20RowsWith6();
		else if (k == 2) fshape.createTexels20RowsWith3();
		
		float[] texels = fshape.getTexels();
		ByteBuffer tBuffer = ByteBuffer.allocateDirect(texels.length * 4); 
		tBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer texBuffer = tBuffer.asFloatBuffer();
		texBuffer.put(texels);
		// Rewinding to 0 lets the attribute pointer read from the first texel.
		texBuffer.position(0);
		return texBuffer;
	}

 
	
	/**
	 * Maps a theme number to a color pass into colors1: 0 uses infraColors, and 1 to 5 use
	 * mentalColors with modes 11, 12, 19, 20 and 5; any other number leaves colors1 as it was.
	 */
	private void choosemusic(int x){
		switch(x){
		case 0:
			colorVisualizer.infraColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
	 				colorVisualizer.lightTreble, jMax, kmax, 1.f, colors1);
			break;
		case 1:
			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
  					colorVisualizer.lightTreble, jMax, kmax, 11, 1.f, colors1, wayLength, total, false);
			break;
		case 2:
			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
  					colorVisualizer.lightTreble, jMax, kmax, 12, 1.f, colors1, wayLength, total, false);			
			break;
		case 3:
			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
  					colorVisualizer.lightTreble, jMax, kmax, 19, 1.f, colors1, wayLength, total, false);
			break;
		case 4:
			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
	  				colorVisualizer.lightTreble, jMax, kmax, 20, 1.f, colors1, wayLength, total, false);
			break;
		case 5:
			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
	  				colorVisualizer.lightTreble, jMax, kmax, 5, 1.f, colors1, wayLength, total, false);
			break;
		}
	}

    private void draw() {
    	// Music path: builds band levels from the latest FFT bytes, fills colors1 by theme, then
    	// copies it into colorBuffer before the color attribute is bound.
    	if (visualizeMusic){
    		FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
        	// colordens acts as a percentage, so a setting of 40 gives a static color of 0.4.
        	colorVisualizer.setStaticColor(0.01f * SettingsHandlerAlien.colordens);
            colorVisualizer.renderBaseMidTreble(fftData);
            colorVisualizer.calculateBassMidTrebleColors(0);
            colorVisualizer.setColorScheme(SettingsHandlerAlien.mcolors);
            
            // Themes 1 to 7 use mentalColors modes 3, 7, 11, 12, 19, 20 and 5, and 100 picks a
            // theme by tunnel depth; any other value leaves colors1 from the previous pass.
            switch(SettingsHandlerAlien.mtheme){
            case 0:
    			colorVisualizer.infraColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
    	 				colorVisualizer.lightTreble, jMax, kmax, 1.f, colors1);
            break;
            case 1:
			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
	  			colorVisualizer.lightTreble, jMax, kmax, 3, 1.f, colors1, wayLength, total, false);
            break;
            case 2:
    			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
      			colorVisualizer.lightTreble, jMax, kmax, 7, 1.f, colors1, wayLength, total, false);			
            break;
            case 3:
    			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
      				colorVisualizer.lightTreble, jMax, kmax, 11, 1.f, colors1, wayLength, total, false);
            break;
            case 4:
    			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
      				colorVisualizer.lightTreble, jMax, kmax, 12, 1.f, colors1, wayLength, total, false);			
            break;
            case 5:
    			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
      				colorVisualizer.lightTreble, jMax, kmax, 19, 1.f, colors1, wayLength, total, false);
            break;
            case 6:
    			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
    	  				colorVisualizer.lightTreble, jMax, kmax, 20, 1.f, colors1, wayLength, total, false);
            break;
            case 7:
    			colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
    	  				colorVisualizer.lightTreble, jMax, kmax, 5, 1.f, colors1, wayLength, total, false);
            break;
    			case 100:
    				determineMusic();
    			break;
    		}
            colorBuffer.put(colors1);
            colorBuffer.position(0);
    	}

		        // Every eighth frame colIncr moves by a step chosen by its current band: up to
		        // 0.01 it moves by 0.000016, up to 0.02 by 0.0004, up to 0.06 by 0.005, and above
		        // that by 0.007. It rises until it reaches 0.2 and then falls until it reaches
		        // 0.001. From 0.004, reaching 0.01 takes about 375 updates, or 3000 frames.
		        if (shiftingColors){
		        	counter++;
		        	if (counter % 8 == 0){
		        		float colIncrInside = 0;
	        		if (colIncr <= 0.01f) colIncrInside = 0.000016f;
	        		else if ((colIncr > 0.01f) && (colIncr <= 0.02f)) colIncrInside = 0.00005f * 8f;
	        		else if ((colIncr > 0.02f) && (colIncr <= 0.06f)) colIncrInside = 0.005f;
	        		else colIncrInside = 0.007f;
		        		if (dirCC){ // accelerating, first lower
		    		if (colIncr < 0.2f) colIncr = colIncr + colIncrInside;
		    		else dirCC = false;
		        		}
		        		else {
				if ( colIncr > 0.001) colIncr = colIncr - colIncrInside;
				else dirCC =true;
		        		}	
		        	}
		        }

		        // Negative speeds from the automatic sweep leave the angle still rather than
		        // turning it the other way.
		        if (rotspeedReal > 0 )angle-=rotspeedReal;
		        // The Java float remainder keeps the sign, so the angle stays between -360 and
		        // 360.
		        angle%=360.0f;
		        zplace += zspeed;
		        // With zspeed 0.78 starting at 455, the 35th frame reaches 482.3 and jumps to
		        // -5343, so the tunnel restarts far away and approaches again.
		        if (zplace > 482.10) zplace = -5343.0f;
		      
		        // Setting u_Boolean to 1 makes the music shader multiply each texel by its vertex
		        // color; this runs only while mProgramMusic is in use, because the handle was
		        // looked up on that program.
		        if (visualizeMusic){
			GLES20.glUniform1f(mColorSwitchHandler, 1.f);
			colorBuffer.position(0);
			GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);
			GLES20.glEnableVertexAttribArray(mColorHandler);  
		        }
		        GLES20.glFrontFace(GLES20.GL_CCW); 
		        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
				// Sampler unit 0 matches the GL_TEXTURE0 unit activated in drawGL.
				GLES20.glUniform1i(mTextureUniformHandler, 0);
				// With rotSpeed 0 the speed sweeps in 0.001 steps per frame between -0.5 and 1.15;
				// from -0.001 it needs about 1151 frames to reach the top.
				if (SettingsHandlerAlien.rotSpeed == 0){
				 if (dirRSpeed){
					 if (rotspeedReal < 1.15f) rotspeedReal+=0.001f;
					 else dirRSpeed = false;
				 }else{
					 if (rotspeedReal > -0.500f) rotspeedReal-=0.001f;
					 else dirRSpeed = true;
				 }
				 }
				 else determineRotationSpeed();
			// Fog uniforms exist only in fogProgram, so they are set only when that program is
			// active, and before placeShapes draws with it.
			if(!visualizeMusic) handleFog(); 
		    placeShapes();
    }

    
/**
 * Fixed speeds per setting; setting 1 stops rotation because draw turns the angle only for
 * positive speeds, and values outside 1 to 13 keep the current speed.
 */
private void determineRotationSpeed() {
	switch(SettingsHandlerAlien.rotSpeed){
	case 1: rotspeedReal = 0; break;
	case 2: rotspeedReal = 0.300f; break;
	case 3: rotspeedReal = 0.600f; break;
	case 4: rotspeedReal = 0.072f; break;
	case 5: rotspeedReal = 1.500f; break;
	case 6: rotspeedReal = 2.000f; break;
	case 7: rotspeedReal = 3.000f; break;
	case 8: rotspeedReal = 4.000f; break;
	case 9: rotspeedReal = 5.500f; break;
	case 10: rotspeedReal = 7.000f; break;
	case 11: rotspeedReal = 8.000f; break;
	case 12: rotspeedReal = 9.000f; break;
	case 13: rotspeedReal = 11f; break;
	}
}

 
/**
 * Builds one model matrix for all funnels, since each funnel's offset is already in its vertex z.
 * Each funnel then binds a texture, points the position attribute at its buffer with a 12-byte
 * stride, picks texel coordinates, and draws with the shared indices.
 */
private void placeShapes() {
    

	Matrix.setIdentityM(mModelMatrix,0);
	// Gyroscope rotation is applied first, so it comes before the depth translation and the z
	// rotation in the matrix product.
	if(GLActivity.enableGyroscope) handleGyroscopeRotation(screenOrientation);
    Matrix.translateM(mModelMatrix, 0, 0.0f, 0.0f, zplace); 
	Matrix.rotateM(mModelMatrix, 0, angle, 0, 0, 1.0f);
	fixMatrices();
	chooseTexture(1);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT1);
	makeTexturesDetailRandom(0);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
   	

	chooseTexture(1); 
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT2);
	makeTexturesDetailRandom(1);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
   	 
	chooseTexture(2);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT3);
 	makeTexturesDetailRandom(2);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	
	chooseTexture(3);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT4); 
 	makeTexturesDetailRandom(3);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	   
	chooseTexture(4);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT5);
	makeTexturesDetailRandom(5);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
    
	chooseTexture(5);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT6);
 	makeTexturesDetailRandom(6);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 

	chooseTexture(6);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT7);
 	makeTexturesDetailRandom(7);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	

	chooseTexture(7);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT8);
 	makeTexturesDetailRandom(8);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 

	chooseTexture(8);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT9);
 	makeTexturesDetailRandom(9);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 
 
	chooseTexture(9);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT10);
 	makeTexturesDetailRandom(10);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 
 

	chooseTexture(10);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT11);
 	makeTexturesDetailRandom(11);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 


	chooseTexture(11);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT12);
 	makeTexturesDetailRandom(12);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 
 

	chooseTexture(12);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT13);
 	makeTexturesDetailRandom(13);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 


	chooseTexture(13);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT14);
 	makeTexturesDetailRandom(14);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 



	chooseTexture(14);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT15);
 	makeTexturesDetailRandom(15);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	
	

	chooseTexture(15);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT16);
 	makeTexturesDetailRandom(16);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 

	// The last four funnels reuse texture and layout slots from earlier funnels.
	chooseTexture(1);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT17);
 	makeTexturesDetailRandom(0);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 

	chooseTexture(13);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT18);
 	makeTexturesDetailRandom(14);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	 


	chooseTexture(14);
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT19);
 	makeTexturesDetailRandom(15);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
 	
	

	chooseTexture(15); 
	GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT20);
 	makeTexturesDetailRandom(16);
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLT.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
	
		
	// Attributes and depth testing are turned off after the last draw; the color attribute is
	// disabled only in the music case, where draw enabled it.
	GLES20.glDisableVertexAttribArray ( mPositionHandler );	 
	if (visualizeMusic) GLES20.glDisableVertexAttribArray ( mColorHandler );
	GLES20.glDisableVertexAttribArray ( mTexCoordinatesHandler );
	GLES20.glDisable(GLES20.GL_DEPTH_TEST);

 	
}


/**
 * Texture setting 0 gives each funnel its own texture slot; any other setting binds one chosen
 * texture through setTextures.
 */
private void chooseTexture(int num){
	if (SettingsHandlerAlien.texture == 0) GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[num]);
	else setTextures();
}
	 

/**
 * Detail settings 1 to 3 use one layout for every funnel, 20 uses each slot's random texturer
 * choice, and any other value keeps the previous texel pointer.
 */
private void makeTexturesDetailRandom(int num){
	switch(SettingsHandlerAlien.textureDetail){
	case 1: GLES20.glVertexAttribPointer(mTexCoordinatesHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferLT1); break;
	case 2: GLES20.glVertexAttribPointer(mTexCoordinatesHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferLT2); break;
	case 3: GLES20.glVertexAttribPointer(mTexCoordinatesHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferLT3); break;
	case 20:{
		if (texturer[num] == 0)
			GLES20.glVertexAttribPointer(mTexCoordinatesHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferLT1);
		else if (texturer[num] == 1)
			GLES20.glVertexAttribPointer(mTexCoordinatesHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferLT2);
		else
			GLES20.glVertexAttribPointer(mTexCoordinatesHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferLT3);
		break;}
		
	}
	}

	/**
	 * Settings 2 to 9 and 11 to 16 bind slot setting-1, and 18 binds slot 9; other values bind
	 * nothing and leave the earlier binding in place.
	 */
	private void setTextures(){

		switch(SettingsHandlerAlien.texture){
	case 2: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[1]); break;
	case 3: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[2]); break;
	case 4: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[3]); break;
	case 5: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[4]); break;
	case 6: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[5]); break;
	case 7: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]); break;
	case 8: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]); break;
	case 9: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[8]); break;
	case 11: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[10]);break;
	case 12: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[11]);break;
	case 13: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[12]);break;
	case 14: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[13]);break;
	case 15: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);break;
	case 16: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);break;
	case 18: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[9]); break;
		}	
	}

	private void handleFog(){

		fogWithNoSound();

        // Builds the fog color from the cycling channels. For example, mode 0 with redf 0.3 gives
        // (0, 0.7, 0.3). Unlisted modes such as 10 keep the previous color.
        switch(SettingsHandlerAlien.fogMode){
        case 0:fogColor[0] = 0.0f; fogColor[1] = 1.0f - redf; fogColor[2] = redf; break;
        case 1:fogColor[0] = redf; fogColor[1] = 0.0f; fogColor[2] = 1.0f - redf; break;     
        case 2:fogColor[0] = redf; fogColor[1] = 1.0f - redf; fogColor[2] = 0.0f; break;
        case 3:fogColor[0] = 0.5f; fogColor[1] = bluef; fogColor[2] = greenf; break;
        case 4:fogColor[0] = redf; fogColor[1] = 0.5f; fogColor[2] = bluef; break;
        case 5:fogColor[0] = redf; fogColor[1] = greenf; fogColor[2] = 0.5f; break;
        case 6:fogColor[0] = redf; fogColor[1] = redf; fogColor[2] = 0.35f; break;
        case 7:fogColor[0] = 0.3f; fogColor[1] = greenf; fogColor[2] = greenf; break;
        case 8:fogColor[0] = bluef; fogColor[1] = 0.3f; fogColor[2] = bluef; break;
        case 9:fogColor[0] = redf; fogColor[1] = 0.2f; fogColor[2] = 0.2f; break;
        case 11:fogColor[0] = 0.2f; fogColor[1] = 0.2f; fogColor[2] = bluef; break;
        case 12:fogColor[0] = 0.2f; fogColor[1] = greenf; fogColor[2] = 0.2f; break;       

        }
        fogColorsBuffer.put(0, fogColor[0]);
        fogColorsBuffer.put(1, fogColor[1]);
        fogColorsBuffer.put(2, fogColor[2]);
        // The uniform is set from the fogColor array itself, with its fixed alpha of 1.
        GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);
}
	
/**
 * Moves each fog channel as a triangle wave bounded near 0 and 1. Red steps by colIncr, green by
 * 0.8 times it and blue by 1.2 times it, so with colIncr 0.004 the steps are 0.004, 0.0032 and
 * 0.0048.
 */
private void fogWithNoSound(){
	float colIncrLocal = colIncr;
	float colIncr2 = colIncrLocal * 0.8f;
	float colIncr3 = colIncrLocal * 1.2f;
	
    if (dirR){
    	if (redf < (1 - colIncrLocal)) redf = redf + colIncrLocal;
    	else dirR = false;
    }
    else {
        if(redf > colIncrLocal) redf = redf - colIncrLocal;
    	else dirR = true;
    }

    if (dirG){
    	if (greenf < (1 - colIncr2)) greenf = greenf + colIncr2;
    	else dirG = false;
    }
    else {
        if(greenf > colIncr2) greenf = greenf - colIncr2;
    	else dirG = true;
    }
   

    if (dirB){
    	if (bluef < (1 - colIncr3)) bluef = bluef + colIncr3;
    	else dirB = false;
    }
    else {
        if(bluef > colIncr3) bluef = bluef - colIncr3;
    	else dirB = true;
    }

   // Density factor walks between about 0.001 and 0.9995 in steps of 0.0005; from 0.5 up takes
   // about 999 frames.
   if (dirD){
       if (fdens < 0.9995f) fdens = fdens + 0.0005f;
       else dirD = false;
   }
   else {
       if (fdens > 0.001f) fdens = fdens - 0.0005f;
       else dirD = true;
   }
		// A fog setting of -1 means automatic density, with fdens 0.5 giving 0.005 and a floor of
		// 0.001. Any other value is fixed, so 5 gives 0.005, and it also stops colIncr from
		// shifting.
		if(SettingsHandlerAlien.fog == -1){
			shiftingColors = true;
	        float dens = fdens * 0.01f;
	        if (dens < 0.001f) dens = 0.001f;
	        GLES20.glUniform1f (mDensityUniformHandler, dens);
		}
		else {
			shiftingColors = false;
	        GLES20.glUniform1f (mDensityUniformHandler, SettingsHandlerAlien.fog * 0.001f);
		}
}

	
	public void drawGL() {		
		// Music coloring needs an audio manager, active playback, the enableMusic flag and type 1
		// all together.
		if (MainMenuActivity.audiomanager != null)
		visualizeMusic = (MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.type == 1);
		else visualizeMusic = false;
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); 
		
		// u_Fog_Color and u_Density exist only in the fog shader, so they are looked up on
		// fogProgram; u_Texture is in both, and is looked up on the program in use.
		mTextureUniformHandler = GLES20.glGetUniformLocation(visualizeMusic ? mProgramMusic : fogProgram, "u_Texture");
		mFogColorHandler = GLES20.glGetUniformLocation(fogProgram, "u_Fog_Color");
		mDensityUniformHandler = GLES20.glGetUniformLocation(fogProgram, "u_Density");
        // Textures are loaded lazily here if surfaceCreated has not already loaded them.
        if (mTextureDataHandler == null) mTextureDataHandler = loadGLTexture();
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// The program must be selected before any glUniform call below, because uniforms are set
		// on the program in use.
		if (visualizeMusic)GLES20.glUseProgram(mProgramMusic);
		else GLES20.glUseProgram(fogProgram);
	    // Attribute locations can be read from mProgramMusic for either program, because both
	    // programs bind a_Position, a_Color_Buffer and a_TexCoordinates to 0, 1 and 2 before
	    // linking. Uniform locations are not bound: u_MVPMatrix is looked up on the program in use.
	    mMVPMatrixHandle = GLES20.glGetUniformLocation(visualizeMusic ? mProgramMusic : fogProgram, "u_MVPMatrix");
        // Looked up on mProgramMusic only; draw uses it only while that program is active.
        mColorSwitchHandler = GLES20.glGetUniformLocation(mProgramMusic, "u_Boolean");
        mPositionHandler = GLES20.glGetAttribLocation(mProgramMusic, "a_Position");
        mColorHandler = GLES20.glGetAttribLocation(mProgramMusic, "a_Color_Buffer");
        mTexCoordinatesHandler = GLES20.glGetAttribLocation(mProgramMusic, "a_TexCoordinates"); 
        
        
		// Position and texel attributes are enabled every frame because placeShapes disables them
		// at its end.
		GLES20.glEnableVertexAttribArray (mTexCoordinatesHandler);
		GLES20.glEnableVertexAttribArray ( mPositionHandler );
		draw();
		// After drawing, a second color pass with mode 100 and factor .173 refills colors1 for the
		// next frame, from live bands or from the constant nowMusic; with music active, draw
		// refills the buffer again before binding it.
		if (visualizeMusic){
    		FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
            colorVisualizer.renderBaseMidTreble(fftData);
            colorVisualizer.calculateBassMidTrebleColors(0);
            colorVisualizer.mentalColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, 
      				colorVisualizer.lightTreble, jMax, kmax, 100, .173f, colors1, wayLength, total, true);
            
    	}
        else{
     	        colorVisualizer.mentalColors(nowMusic, nowMusic, nowMusic, nowMusic, jMax, kmax, 100, .173f, colors1, wayLength, total, true);
        }
            colorBuffer.put(colors1);
            colorBuffer.position(0);

}


	@Override
	public void surfaceChanged(int width, int height){
/* Perspective:
 * 45.0f
 * Ratio: screen width /  screen height
 * Nearest visible point: 0.1f, smaller number means more and more geometrical distortions - do not go lower
 * Completely black beyond: 10000.f
 * */  

        GLES20.glViewport(0, 0, width, height);
		    // Aspect is width over height as a float; near plane 0.1 and far plane 10000 bound
		    // what the tunnel can show.
		    Matrix.perspectiveM(mProjectionMatrix,0,45.0f,  (float) width/ height, 0.1f, 10000.f);
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    if(wm != null) {
		          // Rotation is stored for the gyroscope code and read again on every size change.
		          screenOrientation = wm.getDefaultDisplay().getRotation();
		    }        
	}

	@Override
	public void surfaceCreated() {
		// Depth testing with LEQUAL lets equal-depth fragments from later draws pass.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		// Programs are built before textures are loaded and before any frame needs program
		// handles.
		setUpShadersColorsTextures();
		mTextureDataHandler = loadGLTexture();
		
	    // Eye at the origin looking down the negative z axis, so funnels pushed to negative z by
	    // zplace lie ahead of the camera.
	    Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -500.0f, 0.0f, 1.0f, 0.0f);
 
	}

	private void setUpShadersColorsTextures(){
		// One vertex shader passes colors and texel coordinates through to both fragment shaders.
		// The music shader multiplies the texture by vertex color when u_Boolean is above 0.5. The
		// fog shader computes fogFactor as exp2(-d*d*z*z*LOG2), which equals e^-(d*z)^2; with d
		// 0.005 at depth 200 that is e^-1, about 0.37 texture and 0.63 fog.
		ShaderLibrary shader = new ShaderLibrary(this);
		
		final String vertexShaderCode = 
				 "uniform mat4 u_MVPMatrix;" + 

				"attribute vec4 a_Position;" +
			    "attribute vec4 a_Color_Buffer;" +
				"attribute vec2 a_TexCoordinates;"+ //texturecoordinates
			    
				"varying vec2 v_TexCoordinates;" +
			    "varying vec4 v_Color_Buffer;" +
				
				"void main() {" + 
				"v_Color_Buffer = a_Color_Buffer;" +
				"v_TexCoordinates = a_TexCoordinates;"  +//this holds texturecoordinates
				"gl_Position= u_MVPMatrix* a_Position;" + 
				"}";
	

		
		 final String musicFragmentShaderCode = 
				 "precision mediump float;" +
			     "uniform sampler2D u_Texture;" + 
			     "uniform float u_Boolean;" +
			     "varying vec2 v_TexCoordinates;" + 
			     "varying vec4 v_Color_Buffer;" +
				 
				
			     "void main() {" + 
                "vec4 frag_color;" + 
			     "if(u_Boolean > 0.5){" + 
			     "frag_color = v_Color_Buffer * (texture2D(u_Texture, v_TexCoordinates)  );" +
			     "} else {" + 
			     "frag_color = (texture2D(u_Texture, v_TexCoordinates)  );" +
			     "}" +     
			     "  gl_FragColor = frag_color;" + 
			     "}";	
		 
		 
		 String fogFragmentShaderCode = 
				 "precision mediump float;" +
			     "uniform sampler2D u_Texture;" + 
			     "uniform float u_Density;" + 
				 "uniform vec4 u_Fog_Color;" +
				 "uniform float u_Alpha;" + 
			     "varying vec2 v_TexCoordinates;" + 
				
					"void main() {" + 
					"vec4 frag_color;" +      
					"const float LOG2 = 1.442695;" +
					"float z = gl_FragCoord.z / gl_FragCoord.w;" +
					"float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);" +
					"fogFactor = clamp(fogFactor, 0.0, 1.0);" +
					"frag_color = (texture2D(u_Texture, v_TexCoordinates));"+
					"gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
					"gl_FragColor.a *= u_Alpha;" +
					"}";
		

		   int vertexShader = shader.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
		int musicFragmentShader = shader.loadShader(GLES20.GL_FRAGMENT_SHADER, musicFragmentShaderCode);
		int fogFragmentShader = shader.loadShader(GLES20.GL_FRAGMENT_SHADER, fogFragmentShaderCode);
		
		// create empty OpenGL ES Program
		fogProgram = GLES20.glCreateProgram();  
		// add the vertex shader to program
		GLES20.glAttachShader(fogProgram, vertexShader);   
        GLES20.glAttachShader(fogProgram, fogFragmentShader);  
        
        mProgramMusic =  GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramMusic, vertexShader);
        // add the fragment shader to program
        GLES20.glAttachShader(mProgramMusic, musicFragmentShader);  
        
      // creates OpenGL ES program executables
        
        GLES20.glBindAttribLocation(fogProgram, 0, "a_Position");
        GLES20.glBindAttribLocation(fogProgram, 1, "a_Color_Buffer");
        GLES20.glBindAttribLocation(fogProgram, 2, "a_TexCoordinates");
        GLES20.glBindAttribLocation(mProgramMusic, 0, "a_Position");
        GLES20.glBindAttribLocation(mProgramMusic, 1, "a_Color_Buffer");
        GLES20.glBindAttribLocation(mProgramMusic, 2, "a_TexCoordinates");
        
        
        GLES20.glLinkProgram(fogProgram); 
        GLES20.glLinkProgram(mProgramMusic);
        
        // If fogProgram fails to link it is deleted and its handle set to 0; otherwise a failed
        // mProgramMusic gets the same treatment.
        final int[] linkStatus = new int[2];
		GLES20.glGetProgramiv(fogProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		GLES20.glGetProgramiv(mProgramMusic, GLES20.GL_LINK_STATUS, linkStatus, 1);
		 if (linkStatus[0] == 0){     
	            GLES20.glDeleteProgram(fogProgram);
	            fogProgram = 0;
	        }
	       
	        else if(linkStatus[1] == 0){
	        	GLES20.glDeleteProgram(mProgramMusic);
	            mProgramMusic = 0;
	        }
	
	}

 
	/**
	 * Generates numberOfShapes texture names and, when the first name is nonzero, fills slots 1 to
	 * 16 from drawables; slot 0 and the last slot get names but no image.
	 */
	private int[] loadGLTexture() {
		textureHandler = new int[numberOfShapes];
		GLES20.glGenTextures(numberOfShapes, textureHandler, 0);
        if (textureHandler[0] != 0) {
        new BitmapFactory.Options().inScaled = false;
        makeTexture(1, R.drawable.l11, null, context);

        makeTexture(2, R.drawable.s14, null, context);            
        makeTexture(3, R.drawable.pn6, null, context);     
        makeTexture(4, R.drawable.pn5, null, context);   
        makeTexture(5, R.drawable.l6, null, context);  
        makeTexture(6, R.drawable.s11, null, context); 
        makeTexture(7, R.drawable.s12, null, context); 
        makeTexture(8, R.drawable.pn3, null, context); 
        makeTexture(9, R.drawable.l6, null, context);  
        makeTexture(10, R.drawable.s7l, null, context);
        makeTexture(11, R.drawable.s8, null, context); 
        makeTexture(12, R.drawable.s9, null, context); 
        makeTexture(13, R.drawable.s2, null, context); 
        makeTexture(14, R.drawable.s13, null, context); 
        makeTexture(15, R.drawable.s1, null, context); 
        makeTexture(16, R.drawable.l6, null, context);
        System.gc();
        }
		return textureHandler;
	}

	/**
	 * Slows the tunnel: in the non-cast branch zspeed 0.78 becomes 0.546 and a delay of 23 becomes
	 * 31.05. Speeds at or below 0.02, including negative rotation speeds, are not scaled.
	 */
	@Override
	public void decreaseSpeed() {
		if(SettingsHandlerAlien.cast){
	      if (zspeed > 0.02f) zspeed = zspeed * loopDelayDecC;
	      if (rotspeedReal > 0.02f) rotspeedReal = rotspeedReal * loopDelayDecC;
	      // A delay of 0 restarts at 5. In the cast branch each step stretches the delay by 1.04,
	      // so 23 becomes 23.92, and growth stops once the delay reaches 200.
	      if(loopDelay == 0) loopDelay = 5.0f;
	      else if (loopDelay < 200.0f) loopDelay = loopDelay * loopDelayIncrC;
		} 
		else{
		      if (zspeed > 0.02f) zspeed = zspeed * loopDelayDec;
		      if (rotspeedReal > 0.02f) rotspeedReal = rotspeedReal * loopDelayDec;
		      if(loopDelay == 0) loopDelay = 5.0f;
		      else if (loopDelay < 200.0f) loopDelay = loopDelay * loopDelayIncr;
		}
	}

	/**
	 * Speeds up depth motion and shortens the frame delay; rotation speed is not changed here. In
	 * the non-cast branch a delay of 23 becomes 16.1, then 11.27.
	 */
	@Override
	public void increaseSpeed() {
		if(SettingsHandlerAlien.cast){
	      // The checks run before multiplying, so zspeed can pass 8 once. For example, 7.9 * 1.04
	      // gives about 8.2.
	      if (zspeed < 8.f) zspeed = zspeed * loopDelayIncrC;
	      if(loopDelay > 0.4f) loopDelay = loopDelay * loopDelayDecC;
		} 
		else{
		      if (zspeed < 8.f) zspeed = zspeed * loopDelayIncr;
		      if(loopDelay > 0.4f) loopDelay = loopDelay * loopDelayDec;
		}
	}
	/**
	 * Chooses the theme by depth band, each about 365 units wide, counted from the -5343 wrap
	 * point. For example, zplace -5000 lies between -5309 and -4943 and uses musicThemes[1]. A
	 * value exactly on a band edge matches no branch and leaves colors1 unchanged.
	 */
	private void determineMusic(){
        if (zplace < -5309) choosemusic(musicThemes[0]);  	
		else if (zplace < -4943 && zplace > -5309) choosemusic(musicThemes[1]); 	 
		else if (zplace < -4579 && zplace > -4943) choosemusic(musicThemes[2]); 	 
		else if (zplace < -4212 && zplace > -4579) choosemusic(musicThemes[3]); 	 
		else if (zplace < -3850 && zplace > -4212) choosemusic(musicThemes[4]); 	 
		else if (zplace < -3486 && zplace > -3850) choosemusic(musicThemes[5]); 	 
		else if (zplace < -3122 && zplace > -3486) choosemusic(musicThemes[6]); 	 
		else if (zplace < -2758 && zplace > -3122) choosemusic(musicThemes[7]); 	 
		else if (zplace < -2393 && zplace > -2758) choosemusic(musicThemes[8]); 	 
		else if (zplace < -2029 && zplace > -2393) choosemusic(musicThemes[10]); 	 
		else if (zplace < -1666 && zplace > -2029) choosemusic(musicThemes[9]); 	 
		else if (zplace < -1300 && zplace > -1666) choosemusic(musicThemes[11]); 	 
		else if (zplace < -936  && zplace > -1300) choosemusic(musicThemes[12]); 
		else if (zplace < -575  && zplace > -936) choosemusic(musicThemes[13]); 	  
		else if (zplace > -575)  choosemusic(musicThemes[14]);
	}
}
