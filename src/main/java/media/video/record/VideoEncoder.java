/*
 * Wraps an Android MediaCodec H.264 encoder that turns rotated camera frames into
 * start-code-delimited packets, hands them to a FrameCallback and appends them to .h264 files. The
 * owning VideoRecorderThread calls rotateFrame and then encodeFrame for each queued frame. When
 * rotation changes the frame's size, rotateFrame waits, releases the codec and calls startCodec
 * again at the new size, keeping the callback and open files. startCodec and release share the
 * thread's encoderReady flag, read and written under the thread object's monitor, and startCodec
 * wakes the thread through its lock. startCodec must run before encodeFrame, which dereferences
 * codec directly.
 */
package media.video.record;

import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.device.util.AppHelper;
import com.redfinger.libvideorecord.VRLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Vector;

public class VideoEncoder {

    public MediaCodec codec;
    public MediaCodecInfo codecInfo;
    public MediaFormat format;
    public MediaCodec.BufferInfo bufferInfo;
    public int width;
    public int height;
    public int colorFormat;    // 19 or 21, chosen in startCodec
    /**
     * Holds the frame converted to the codec's color layout, sized width*height*3/2 by startCodec
     * (1,382,400 bytes for 1280x720); in encodeFrame's default case it is replaced by the caller's
     * own array.
     */
    public byte[] frameBuffer;

    public int bitRate;

    /**
     * All three output files stay null when prepareFiles is given no path.
     */
    public RandomAccessFile videoFile = null;
    public RandomAccessFile spsFile = null;
    public RandomAccessFile ppsFile = null;

    /**
     * True while encodeFrame runs; rotateFrame checks it before restarting the codec.
     */
    public volatile boolean encoding = false;
    public FrameCallback callback;//普通帧回调
    public VideoRecorderThread recorderThread;
    public int rotation = 0;  //0, 90, 180, 270
    private boolean sizeSwapped = false;  // true while width/height hold the rotated size

    public VideoEncoder(VideoRecorderThread recorderThread, FrameCallback callback, String videoFilePath, int w, int h, int frameRate) {
        this.recorderThread = recorderThread;

        this.width = w;
        this.height = h;
        // Bits per second from pixel count and frame rate: 1280x720 at 20 fps gives
        // 1280*720*3*8*20/512 = 864,000, with the intermediate product 442,368,000 still inside
        // int range.
        this.bitRate = width * height * 3 * 8 * frameRate / 512;

        this.callback = callback;
        prepareFiles(videoFilePath);
    }

    /**
     * Opens the stream file at the given path, adding a .h264 suffix when missing, and opens the
     * SPS and PPS side files in the same directory.
     */
    public final void prepareFiles(String videoFilePath) {
        if (videoFilePath == null) {
            return;
        }

        if (!videoFilePath.endsWith(".h264")) {
            videoFilePath = videoFilePath + ".h264";
        }

        videoFile = AppHelper.createVideoFile(videoFilePath);

        //video file's dir path
        String videoFileDir = null;
        try {
            // getParentFile() returns null for a path with no directory part; the resulting
            // exception is logged and videoFileDir stays null.
            videoFileDir = TextUtils.isEmpty(videoFilePath) ? null : (new File(videoFilePath)).getParentFile().getAbsolutePath();
        } catch (Exception e) {
            VRLog.e("VideoFileUtil", "getDirByAbsPath", e);
        }

        //sps && pps file
        spsFile = AppHelper.createVideoFile(videoFileDir + "/EncodeVideoSps.h264");
        ppsFile = AppHelper.createVideoFile(videoFileDir + "/EncodeVideoPps.h264");
    }

    /**
     * Stops and releases the codec, then clears encoderReady under the thread's monitor so the run
     * loop parks and encodeFrame's drain loop ends. It also empties the frame queue so stale
     * frames of the old size are not encoded. It closes and drops the three files and the
     * callback, so rotateFrame detaches them before calling it.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (recorderThread != null) {
            synchronized (recorderThread) {
                recorderThread.encoderReady = false;
            }
            Vector<byte[]> frameBytes = recorderThread.frameQueue;
            if (frameBytes != null) {
                frameBytes.clear();
            }
        }
        frameBuffer = null;
        codecInfo = null;
        codec = null;
        bufferInfo = null;
        format = null;
        colorFormat = 0;

        AppHelper.closeFile(videoFile);
        AppHelper.closeFile(spsFile);
        AppHelper.closeFile(ppsFile);
        videoFile = null;
        spsFile = null;
        ppsFile = null;

        callback = null;
    }

    /**
     * Allocates the frame buffer, picks an encoder for video/avc, chooses its color format and
     * configures it; with no such encoder it returns and codec stays null. The codec is created
     * only while encoderReady is false. On success encoderReady is set and the thread's lock is
     * notified, waking the thread parked in run; on failure the flag is cleared and the exception
     * logged.
     */
    public void startCodec() {
        frameBuffer = new byte[width * height * 3 / 2];

        bufferInfo = new MediaCodec.BufferInfo();
        int numCodecs = MediaCodecList.getCodecCount();
        // Shadows the field, which is assigned once the search ends.
        MediaCodecInfo codecInfo = null;
        // Stops at the first matching encoder because codecInfo becomes non-null.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            boolean found = false;
            for (int j = 0; j < types.length && !found; j++) {
                if (types[j].equalsIgnoreCase("video/avc")) {
                    found = true;
                }
            }
            if (!found) {
                continue;
            }
            codecInfo = info;
        }
        this.codecInfo = codecInfo;
        if (this.codecInfo == null) {
            return;
        }

        colorFormat = COLOR_FormatYUV420SemiPlanar;
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
        if (capabilities != null && capabilities.colorFormats != null) {
            //确定Codec支持的ColorFormat类型
            //编码器支持四种常用的Color格式，分别如下：
            //FormatYUV420SemiPlanar------COLOR_FormatYUV420SemiPlanar           21
            //FormatYUV420PackedSemiPlanar----COLOR_FormatYUV420PackedSemiPlanar   39
            //FormatYUV420Planar------COLOR_FormatYUV420Planar                  19
            //FormatYUV420PackedPlanar----COLOR_FormatYUV420PackedPlanar           20
            int preferColorFormat = COLOR_FormatYUV420SemiPlanar;
            // Semi-planar wins as soon as it is listed; planar is kept only if semi-planar never
            // appears, and with neither listed the semi-planar default stays. A list {19, 21}
            // first picks planar, then breaks on 21.
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                int colorFormat = capabilities.colorFormats[i];
                if (colorFormat == COLOR_FormatYUV420SemiPlanar) {
                    preferColorFormat = COLOR_FormatYUV420SemiPlanar;
                    break;
                } else if (colorFormat == COLOR_FormatYUV420Planar) {
                    preferColorFormat = COLOR_FormatYUV420Planar;
                }
            }
            colorFormat = preferColorFormat;
        }

        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // Fixed at 20 here; the constructor's frameRate only enters bitRate.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);             //20 frame/s
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // The interval is in seconds, so at 20 frames per second a key frame is requested about
        // every 2,400 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 120);

        //start MediaCodec
        boolean encoderReady = false;
        if (recorderThread != null) {
            synchronized (recorderThread) {
                encoderReady = recorderThread.encoderReady;
            }
        }
        // Keeps a second startCodec from replacing a codec that is already running.
        if (recorderThread != null && !encoderReady) {
            try {
                codec = MediaCodec.createByCodecName(codecInfo.getName());
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();

                synchronized (recorderThread) {
                    recorderThread.encoderReady = true;
                }

                synchronized (recorderThread.lock) { //消费锁
                    recorderThread.lock.notifyAll();
                }
            } catch (Exception e) {
                synchronized (recorderThread) {
                    recorderThread.encoderReady = false;
                }
                VRLog.e("VideoEncoder", "startMediaCodec exception", e);
            }
        }
    }

    /**
     * Converts one NV21 frame to the chosen layout, queues it to the codec and drains the packets
     * it produces. Being synchronized, it cannot overlap the codec restart in rotateFrame.
     * frameData is expected to be width*height*3/2 bytes in the current orientation.
     */
    public synchronized void encodeFrame(byte[] frameData) {
        encoding = true;

        // format NV21 data to codecFormat
        switch (colorFormat) {
            // Planar: the Y plane is copied as is and the interleaved V/U pairs are split into a U
            // plane followed by a V plane. For a 4x2 frame ySize is 8, U fills bytes 8–9 and V
            // bytes 10–11; wrap with an offset starts each buffer's position at its plane.
            case COLOR_FormatYUV420Planar: {
                byte[] yuv420p = frameBuffer;
                int ySize = width * height;
                ByteBuffer yBuffer = ByteBuffer.wrap(yuv420p, 0, ySize);
                ByteBuffer uBuffer = ByteBuffer.wrap(yuv420p, ySize, ySize / 4);
                ByteBuffer vBuffer = ByteBuffer.wrap(yuv420p, ySize + (ySize / 4), ySize / 4);
                yBuffer.put(frameData, 0, ySize);
                for (int i = ySize; i < frameData.length; i += 2) {
                    vBuffer.put(frameData[i]);
                    uBuffer.put(frameData[i + 1]);
                }
                break;
            }
            case COLOR_FormatYUV420SemiPlanar: {
                // NV21 -> NV12: swap each V/U pair
                byte[] nv12 = frameBuffer;
                int ySize = width * height;
                System.arraycopy(frameData, 0, nv12, 0, ySize);
                for (int i = ySize; i < frameData.length; i += 2) {
                    nv12[i] = frameData[i + 1];
                    nv12[i + 1] = frameData[i];
                }
                break;
            }
            case COLOR_FormatYUV420PackedPlanar:
            case COLOR_FormatYUV420PackedSemiPlanar:
            default:
                // Other layouts pass the frame through unchanged, so frameBuffer then refers to
                // the caller's array.
                this.frameBuffer = frameData;
                break;
        }

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        // If no input buffer frees up within 10 ms this frame is not queued, but pending output is
        // still drained below.
        int inputBufferIndex = codec.dequeueInputBuffer(10000L);   //wait up to 10ms
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(this.frameBuffer);
            // Presentation time in microseconds taken from the monotonic clock.
            codec.queueInputBuffer(inputBufferIndex, 0, frameBuffer.length, System.nanoTime() / 1000, 0); //pts时间
        }

        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
        int tryTimes = 0;
        final long WAIT_TIME_US = 10000L; //10ms
        boolean encoderReady;
        // Each pass handles one dequeue result, then dequeues again; the loop also ends once
        // release has cleared encoderReady.
        do {
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //no available
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                codec.getOutputFormat();
            } else if (outputBufferIndex < 0) {
                //ignore any other output
            } else {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                if (outputBuffer == null) {
                    //should never happen
                    throw new RuntimeException("encoderOutputBuffer " + outputBufferIndex + " was null");
                }

                //encodeData
                if (bufferInfo.size != 0) {
                    // Restricts the buffer to the valid packet bytes before copying them out.
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    int fileOffset = bufferInfo.offset;
                    int fileByteCount = bufferInfo.size;
                    byte[] targetDst = new byte[bufferInfo.size];
                    outputBuffer.get(targetDst);

                    //push streaming buffer to upper layer for further processing
                    if (callback != null) {
                        // The packet is read as starting with a 4-byte 00 00 00 01 start code, so
                        // it must hold at least five bytes; the low five bits of byte 4 are the
                        // H.264 NAL unit type, 7 for SPS and 5 for an IDR slice.
                        if ((targetDst[4] & 0x1F) == 7) {
                            //sps and pps
                            int lastSpsPpsIndex = 0;
                            // Looks for the start code of a PPS unit (type 8) following the SPS in
                            // the same packet; lastSpsPpsIndex ends one byte before it. With a
                            // 14-byte SPS unit the PPS start code sits at i=14, so lastSpsPpsIndex
                            // is 13, spsByteCount 14 and ppsByteCount the size minus 14.
                            for (int i = 0; i < targetDst.length - 5; i++) {
                                if (targetDst[i] == 0 && targetDst[i + 1] == 0 && targetDst[i + 2] == 0 && targetDst[i + 3] == 1 && (targetDst[i + 4] & 0x1F) == 8) {
                                    lastSpsPpsIndex = i - 1;
                                }
                            }
                            if (lastSpsPpsIndex <= 5 && lastSpsPpsIndex >= targetDst.length - 5) {
                                lastSpsPpsIndex = 0;
                            }
                            int spsByteCount = lastSpsPpsIndex + 1;
                            int ppsByteCount = fileByteCount - spsByteCount;
                            int ppsOffset = fileOffset + lastSpsPpsIndex + 1;
                            if (spsByteCount > 0 && ppsByteCount > 0) {
                                byte[] spsByte = new byte[spsByteCount];
                                System.arraycopy(targetDst, fileOffset, spsByte, 0, spsByteCount);
                                byte[] ppsByte = new byte[ppsByteCount];
                                System.arraycopy(targetDst, ppsOffset, ppsByte, 0, ppsByteCount);

                                // Key types: 0 SPS, 1 PPS, 2 IDR frame, 3 any other slice; the SPS
                                // and PPS side files are written only when a callback is set.
                                callback.onFrameEncoded(spsByte, 0);
                                callback.onFrameEncoded(ppsByte, 1);

                                AppHelper.appendAudioData(spsFile, spsByte);
                                AppHelper.appendAudioData(ppsFile, ppsByte);
                            }
                        } else if ((targetDst[4] & 0x1F) == 5) {
                            //idr
                            callback.onFrameEncoded(targetDst, 2);
                        } else {
                            //B、P 帧
                            callback.onFrameEncoded(targetDst, 3);
                        }
                    }

                    //append frame to video file
                    AppHelper.appendAudioData(videoFile, targetDst);
                }

                codec.releaseOutputBuffer(outputBufferIndex, false);    //false -> 不渲染，无需Surface
            }

            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, WAIT_TIME_US);
            tryTimes++;
            // Leaves the drain once no further output is ready within 10 ms.
            if (outputBufferIndex < 0 && tryTimes >= 3 || outputBufferIndex < 0) {
                break;
            }
            // Read under the thread's monitor, matching how startCodec and release write it.
            synchronized (recorderThread) {
                encoderReady = recorderThread.encoderReady;
            }
        } while (encoderReady);

        encoding = false;
    }

    /**
     * 翻转数据
     */
    public boolean rotateFrame(byte[] input, byte[] output) {
        // Measures the source in camera orientation: while sizeSwapped, width and height already
        // hold the rotated size, so they are swapped back. When the rotated size differs from the
        // codec's, the codec is restarted at that size and false is returned, otherwise true.
        // Example: 1280x720 at 90 degrees yields 720x1280, so the first call restarts and flips
        // sizeSwapped; the next call again rotates 1280x720, matches, and returns true.
        if (recorderThread == null || !(input.length != 0 && output != null)) {
            return false;
        }
        int w = sizeSwapped ? height : width;
        int h = sizeSwapped ? width : height;
        int r = rotation;
        int[] ret = rotateYUV420SemiPlanar(input, output, w, h, r);
        int newWidth = ret[0];
        int newHeigth = ret[1];

        boolean reset = false;
        boolean isSwapped = (newWidth != width || newHeigth != height);
        if (codec != null && isSwapped) {
            //反转Codec中的宽高参数
            synchronized (this) {
                while (encoding) {
                    try {
                        Thread.sleep(30);   //wait for encoder to complete encoding frame
                    } catch (InterruptedException e) {
                        VRLog.e("VideoEncoder", "encodeReset exception", e);
                    }
                }

                width = newWidth;
                height = newHeigth;
                sizeSwapped = !sizeSwapped;
                // restart the codec with the new size, keeping the callback and output files
                FrameCallback savedCallback = callback;
                RandomAccessFile savedVideoFile = videoFile;
                RandomAccessFile savedSpsFile = spsFile;
                RandomAccessFile savedPpsFile = ppsFile;
                videoFile = null;
                spsFile = null;
                ppsFile = null;
                // release clears encoderReady and the queue; startCodec then builds the codec at
                // the new size and sets encoderReady again.
                release();
                startCodec();
                callback = savedCallback;
                videoFile = savedVideoFile;
                spsFile = savedSpsFile;
                ppsFile = savedPpsFile;
                reset = true;
            }
        }

        return !reset;
    }

    /**
     * Rotates a semi-planar YUV420 frame into output and returns the resulting {width, height}.
     */
    private static int[] rotateYUV420SemiPlanar(byte[] input, byte[] output, int width, int height, int rotation) {
        // The size is swapped only in the 90 and 270 cases; 180 and the plain copy keep it.
        int[] size = {width, height};
        // Java's % keeps the sign, so negative angles reach the negative labels and 450 maps to
        // 90; any other value gets a plain copy.
        switch (rotation % 360) {
            case 90:
            case -270: {
                int ySize = width * height;
                int index = 0;
                // Clockwise: each source column, read bottom to top, becomes an output row; for a
                // 4x2 Y plane the output starts input[4], input[0], input[5], input[1].
                for (int x = 0; x < width; x++) {
                    for (int y = height - 1; y >= 0; y--) {
                        output[index] = input[width * y + x];
                        index++;
                    }
                }
                // Chroma moves in 2-byte V/U pairs so each pair stays together, over the height/2
                // chroma rows read bottom to top.
                for (int x = 0; x < width; x += 2) {
                    for (int y = height / 2 - 1; y >= 0; y--) {
                        int pos = width * y + ySize + x;
                        output[index] = input[pos];
                        output[index + 1] = input[pos + 1];
                        index += 2;
                    }
                }
                size[0] = height;
                size[1] = width;
                break;
            }
            case 180:
            case -180: {
                int halfHeight = height >> 1;
                int ySize = width * height;
                int index = 0;
                for (int y = height - 1; y >= 0; y--) {
                    for (int x = width - 1; x >= 0; x--) {
                        output[index] = input[width * y + x];
                        index++;
                    }
                }
                for (int y = halfHeight - 1; y >= 0; y--) {
                    // x starts on the second byte of the last pair for an even width; copying
                    // pos-1 then pos reverses the pairs while keeping each pair's byte order.
                    for (int x = width - 1; x > 0; x -= 2) {
                        int pos = width * y + ySize + x;
                        output[index] = input[pos - 1];
                        output[index + 1] = input[pos];
                        index += 2;
                    }
                }
                break;
            }
            case 270:
            case -90: {
                int halfHeight = height >> 1;
                int ySize = width * height;
                int index = 0;
                // Counter-clockwise: source columns from right to left, each read top to bottom,
                // become output rows.
                for (int x = width - 1; x >= 0; x--) {
                    for (int y = 0; y < height; y++) {
                        output[index] = input[width * y + x];
                        index++;
                    }
                }
                for (int x = width - 1; x > 0; x -= 2) {
                    for (int y = 0; y < halfHeight; y++) {
                        int pos = width * y + ySize + x;
                        output[index] = input[pos - 1];
                        output[index + 1] = input[pos];
                        index += 2;
                    }
                }
                size[0] = height;
                size[1] = width;
                break;
            }
            default:
                // Output must be at least as long as input here.
                System.arraycopy(input, 0, output, 0, input.length);
                break;
        }
        return size;
    }
}
