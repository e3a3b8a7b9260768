package com.velrilio.android.stubserver;

import com.velrilio.android.stubserver.Store.Lyric;
import com.velrilio.android.stubserver.Store.Report;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Media that the stand-in backend generates instead of shipping: placeholder PNGs (one plain shape
 * each), a report's curve images drawn from its measurements, a tone WAV that follows a task's
 * lyric lines, and a small H.264/MP4 video (uncompressed I_PCM frames, valid for any decoder).
 */
final class Media {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Media() {
    }

    // ---- images --------------------------------------------------------------------------------
    private static final int[] PALETTE = {0x4A90E2, 0x68D89E, 0xF5A623, 0xFC726E, 0x9B59B6, 0x1ABC9C, 0x70B3FE, 0xE67E22};

    static byte[] placeholder(String name, boolean round) {
        return CACHE.computeIfAbsent("img:" + name, k -> {
            int color = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
            Raster r = round ? new Raster(96, 96, 0xEEEEEE) : new Raster(320, 180, color);
            if (round) {
                r.disc(48, 48, 46, color);
            }
            return r.png();
        });
    }

    static byte[] curve(Report report, String kind) {
        return CACHE.computeIfAbsent("curve:" + report.id + kind + report.indices, k -> draw(report, kind));
    }

    private static byte[] draw(Report report, String kind) {
        Raster r = new Raster(360, 160, 0xFFFFFF);
        Random rnd = new Random(report.id * 31L + kind.hashCode());
        for (int x = 0; x < r.w; x += 20) {
            r.line(x, 0, x, r.h - 1, 0xF6D5D5);
        }
        for (int y = 0; y < r.h; y += 20) {
            r.line(0, y, r.w - 1, y, 0xF6D5D5);
        }
        double heartRate = report.indices.getOrDefault("平均心率", 72.0);
        double variability = report.indices.getOrDefault("心率变异性", 45.0);
        double beat = 60.0 / heartRate * 80; // pixels per beat at 80 px per second
        switch (kind) {
            case "ecg": {
                int px = 0;
                int py = 100;
                for (int x = 1; x < r.w; x++) {
                    double phase = (x % beat) / beat;
                    double y = 100 - 8 * Math.exp(-Math.pow((phase - 0.2) / 0.04, 2))
                            + 10 * Math.exp(-Math.pow((phase - 0.36) / 0.01, 2))
                            - 70 * Math.exp(-Math.pow((phase - 0.4) / 0.012, 2))
                            + 15 * Math.exp(-Math.pow((phase - 0.44) / 0.012, 2))
                            - 14 * Math.exp(-Math.pow((phase - 0.65) / 0.06, 2));
                    r.line(px, py, x, (int) y, 0xD0021B);
                    px = x;
                    py = (int) y;
                }
                break;
            }
            case "pulse": {
                int px = 0;
                int py = 130;
                for (int x = 1; x < r.w; x++) {
                    double phase = (x % beat) / beat;
                    double y = 130 - 90 * Math.exp(-Math.pow((phase - 0.2) / 0.08, 2))
                            - 35 * Math.exp(-Math.pow((phase - 0.5) / 0.1, 2));
                    r.line(px, py, x, (int) y, 0x4A90E2);
                    px = x;
                    py = (int) y;
                }
                break;
            }
            case "pm": {
                for (int hour = 0; hour < 24; hour++) {
                    boolean asleep = hour < 6 || hour >= 22;
                    int height = (asleep ? 10 : 40) + rnd.nextInt(asleep ? 20 : 90);
                    int x = 6 + hour * 15;
                    for (int dx = 0; dx < 10; dx++) {
                        r.line(x + dx, r.h - 5, x + dx, r.h - 5 - height, asleep ? 0x9B59B6 : 0x68D89E);
                    }
                }
                break;
            }
            default: { // poincare: successive beat intervals against each other
                double mean = 60000.0 / heartRate;
                double spread = variability * 0.6;
                double prev = mean;
                for (int i = 0; i < 300; i++) {
                    double next = mean + rnd.nextGaussian() * spread;
                    int x = (int) (180 + prev - mean);
                    int y = (int) (80 - (next - mean));
                    r.disc(x, y, 2, 0xF5A623);
                    prev = next;
                }
                r.line(100, 160, 260, 0, 0xBBBBBB);
            }
        }
        return r.png();
    }

    /** A small RGB canvas that writes itself as PNG. */
    private static final class Raster {
        final int w;
        final int h;
        final int[] px;

        Raster(int w, int h, int background) {
            this.w = w;
            this.h = h;
            px = new int[w * h];
            Arrays.fill(px, background);
        }

        void set(int x, int y, int c) {
            if (x >= 0 && y >= 0 && x < w && y < h) {
                px[y * w + x] = c;
            }
        }

        void line(int x0, int y0, int x1, int y1, int c) {
            int dx = Math.abs(x1 - x0);
            int dy = -Math.abs(y1 - y0);
            int sx = x0 < x1 ? 1 : -1;
            int sy = y0 < y1 ? 1 : -1;
            int err = dx + dy;
            while (true) {
                set(x0, y0, c);
                if (x0 == x1 && y0 == y1) {
                    return;
                }
                int e2 = 2 * err;
                if (e2 >= dy) {
                    err += dy;
                    x0 += sx;
                }
                if (e2 <= dx) {
                    err += dx;
                    y0 += sy;
                }
            }
        }

        void disc(int cx, int cy, int radius, int c) {
            for (int y = -radius; y <= radius; y++) {
                for (int x = -radius; x <= radius; x++) {
                    if (x * x + y * y <= radius * radius) {
                        set(cx + x, cy + y, c);
                    }
                }
            }
        }

        byte[] png() {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = px[y * w + x];
                    raw.write(c >> 16 & 0xFF);
                    raw.write(c >> 8 & 0xFF);
                    raw.write(c & 0xFF);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            Out out = new Out();
            out.bytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            Out ihdr = new Out();
            ihdr.u32(w);
            ihdr.u32(h);
            ihdr.bytes(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(Out out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.u32(data.length);
            out.bytes(t);
            out.bytes(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            out.u32((int) crc.getValue());
        }
    }

    // ---- audio ---------------------------------------------------------------------------------
    private static final double[] SCALE = {261.63, 293.66, 329.63, 392.00, 440.00, 523.25};
    private static final int RATE = 8000;

    /** A soft tone for each lyric line (a different note per line), 8 kHz 8-bit mono WAV. */
    static byte[] wav(List<Lyric> lines) {
        return CACHE.computeIfAbsent("wav:" + (lines == null ? 0 : lines.size()) + ":" + end(lines), k -> {
            int seconds = Math.max(1, end(lines));
            byte[] samples = new byte[seconds * RATE];
            for (int i = 0; i < samples.length; i++) {
                double t = (double) i / RATE;
                int line = 0;
                double start = 0;
                double stop = seconds;
                if (lines != null) {
                    for (int j = 0; j < lines.size(); j++) {
                        if (t >= lines.get(j).startTime) {
                            line = j;
                            start = lines.get(j).startTime;
                            stop = lines.get(j).endTime;
                        }
                    }
                }
                double envelope = Math.min(1, Math.min((t - start) * 4, Math.max(0, stop - t) * 4));
                double v = Math.sin(2 * Math.PI * SCALE[line % SCALE.length] * t) * 0.6
                        + Math.sin(2 * Math.PI * SCALE[line % SCALE.length] / 2 * t) * 0.2;
                samples[i] = (byte) (128 + (int) (v * envelope * 90));
            }
            Out out = new Out();
            out.ascii("RIFF");
            out.le32(36 + samples.length);
            out.ascii("WAVE");
            out.ascii("fmt ");
            out.le32(16);
            out.le16(1);
            out.le16(1);
            out.le32(RATE);
            out.le32(RATE);
            out.le16(1);
            out.le16(8);
            out.ascii("data");
            out.le32(samples.length);
            out.bytes(samples);
            return out.toByteArray();
        });
    }

    private static int end(List<Lyric> lines) {
        int end = 10;
        if (lines != null && !lines.isEmpty()) {
            end = lines.get(lines.size() - 1).endTime;
        }
        return end;
    }

    // ---- video ---------------------------------------------------------------------------------
    private static final int VW = 64;
    private static final int VH = 48;

    /** A 64x48 H.264 (Baseline, I_PCM macroblocks) MP4 of one frame a second, its colour from the name. */
    static byte[] mp4(String name, int seconds) {
        return CACHE.computeIfAbsent("mp4:" + name + seconds, k -> {
            byte[] sps = nal(0x67, spsBits());
            byte[] pps = nal(0x68, ppsBits());
            int color = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
            List<byte[]> frames = new ArrayList<>();
            for (int i = 0; i < seconds; i++) {
                frames.add(nal(0x65, frameBits(i, color, seconds)));
            }
            return mp4(sps, pps, frames);
        });
    }

    private static Bits spsBits() {
        Bits b = new Bits();
        b.u(66, 8);          // profile_idc: Baseline
        b.u(0xC0, 8);        // constraint_set0/1
        b.u(11, 8);          // level_idc 1.1
        b.ue(0);             // seq_parameter_set_id
        b.ue(0);             // log2_max_frame_num_minus4
        b.ue(2);             // pic_order_cnt_type
        b.ue(1);             // max_num_ref_frames
        b.u(0, 1);           // gaps_in_frame_num_value_allowed_flag
        b.ue(VW / 16 - 1);   // pic_width_in_mbs_minus1
        b.ue(VH / 16 - 1);   // pic_height_in_map_units_minus1
        b.u(1, 1);           // frame_mbs_only_flag
        b.u(1, 1);           // direct_8x8_inference_flag
        b.u(0, 1);           // frame_cropping_flag
        b.u(0, 1);           // vui_parameters_present_flag
        b.trailing();
        return b;
    }

    private static Bits ppsBits() {
        Bits b = new Bits();
        b.ue(0);             // pic_parameter_set_id
        b.ue(0);             // seq_parameter_set_id
        b.u(0, 1);           // entropy_coding_mode_flag: CAVLC
        b.u(0, 1);           // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);             // num_slice_groups_minus1
        b.ue(0);             // num_ref_idx_l0_default_active_minus1
        b.ue(0);             // num_ref_idx_l1_default_active_minus1
        b.u(0, 1);           // weighted_pred_flag
        b.u(0, 2);           // weighted_bipred_idc
        b.se(0);             // pic_init_qp_minus26
        b.se(0);             // pic_init_qs_minus26
        b.se(0);             // chroma_qp_index_offset
        b.u(1, 1);           // deblocking_filter_control_present_flag
        b.u(0, 1);           // constrained_intra_pred_flag
        b.u(0, 1);           // redundant_pic_cnt_present_flag
        b.trailing();
        return b;
    }

    /** One IDR picture: every macroblock I_PCM, a vertical gradient that moves a little each second. */
    private static Bits frameBits(int index, int rgb, int count) {
        Bits b = new Bits();
        b.ue(0);             // first_mb_in_slice
        b.ue(7);             // slice_type: I (all slices)
        b.ue(0);             // pic_parameter_set_id
        b.u(0, 4);           // frame_num
        b.ue(index % 2);     // idr_pic_id, differs between neighbouring IDR pictures
        b.u(0, 1);           // no_output_of_prior_pics_flag
        b.u(0, 1);           // long_term_reference_flag
        b.se(0);             // slice_qp_delta
        b.ue(1);             // disable_deblocking_filter_idc
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int bl = rgb & 0xFF;
        int cb = clamp((int) (128 - 0.1687 * r - 0.3313 * g + 0.5 * bl), 16, 240);
        int cr = clamp((int) (128 + 0.5 * r - 0.4187 * g - 0.0813 * bl), 16, 240);
        int lumaBase = (int) (0.299 * r + 0.587 * g + 0.114 * bl);
        for (int my = 0; my < VH / 16; my++) {
            for (int mx = 0; mx < VW / 16; mx++) {
                b.ue(25);        // mb_type: I_PCM
                b.align();
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        int row = my * 16 + y;
                        int shade = (row * 80 / VH + index * 80 / Math.max(1, count)) % 80;
                        b.u(clamp(lumaBase - 40 + shade, 16, 235), 8);
                    }
                }
                for (int i = 0; i < 64; i++) {
                    b.u(cb, 8);
                }
                for (int i = 0; i < 64; i++) {
                    b.u(cr, 8);
                }
            }
        }
        b.trailing();
        return b;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** A NAL unit (header byte, then the payload with emulation prevention bytes). */
    private static byte[] nal(int header, Bits payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte x : payload.toByteArray()) {
            if (zeros >= 2 && (x & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] mp4(byte[] sps, byte[] pps, List<byte[]> frames) {
        int timescale = 1000;
        int duration = frames.size() * timescale;
        Out ftyp = box("ftyp", b -> {
            b.ascii("isom");
            b.u32(512);
            b.ascii("isomiso2avc1mp41");
        });
        Out avcC = box("avcC", b -> {
            b.u8(1);
            b.u8(sps[1]);
            b.u8(sps[2]);
            b.u8(sps[3]);
            b.u8(0xFF);
            b.u8(0xE1);
            b.u16(sps.length);
            b.bytes(sps);
            b.u8(1);
            b.u16(pps.length);
            b.bytes(pps);
        });
        Out avc1 = box("avc1", b -> {
            b.bytes(new byte[6]);
            b.u16(1);
            b.u16(0);
            b.u16(0);
            b.bytes(new byte[12]);
            b.u16(VW);
            b.u16(VH);
            b.u32(0x00480000);
            b.u32(0x00480000);
            b.u32(0);
            b.u16(1);
            b.bytes(new byte[32]);
            b.u16(0x18);
            b.u16(0xFFFF);
            b.bytes(avcC.toByteArray());
        });
        IntFunction<Out> moov = offset -> box("moov", m -> {
            m.bytes(box("mvhd", b -> {
                b.u32(0);
                b.u32(0);
                b.u32(0);
                b.u32(timescale);
                b.u32(duration);
                b.u32(0x00010000);
                b.u16(0x0100);
                b.bytes(new byte[10]);
                matrix(b);
                b.bytes(new byte[24]);
                b.u32(2);
            }).toByteArray());
            m.bytes(box("trak", t -> {
                t.bytes(box("tkhd", b -> {
                    b.u32(3);
                    b.u32(0);
                    b.u32(0);
                    b.u32(1);
                    b.u32(0);
                    b.u32(duration);
                    b.bytes(new byte[8]);
                    b.u16(0);
                    b.u16(0);
                    b.u16(0);
                    b.u16(0);
                    matrix(b);
                    b.u32(VW << 16);
                    b.u32(VH << 16);
                }).toByteArray());
                t.bytes(box("mdia", md -> {
                    md.bytes(box("mdhd", b -> {
                        b.u32(0);
                        b.u32(0);
                        b.u32(0);
                        b.u32(timescale);
                        b.u32(duration);
                        b.u16(0x55C4);
                        b.u16(0);
                    }).toByteArray());
                    md.bytes(box("hdlr", b -> {
                        b.u32(0);
                        b.u32(0);
                        b.ascii("vide");
                        b.bytes(new byte[12]);
                        b.ascii("VideoHandler");
                        b.u8(0);
                    }).toByteArray());
                    md.bytes(box("minf", mi -> {
                        mi.bytes(box("vmhd", b -> {
                            b.u32(1);
                            b.bytes(new byte[8]);
                        }).toByteArray());
                        mi.bytes(box("dinf", di -> di.bytes(box("dref", b -> {
                            b.u32(0);
                            b.u32(1);
                            b.bytes(box("url ", u -> u.u32(1)).toByteArray());
                        }).toByteArray())).toByteArray());
                        mi.bytes(box("stbl", st -> {
                            st.bytes(box("stsd", b -> {
                                b.u32(0);
                                b.u32(1);
                                b.bytes(avc1.toByteArray());
                            }).toByteArray());
                            st.bytes(box("stts", b -> {
                                b.u32(0);
                                b.u32(1);
                                b.u32(frames.size());
                                b.u32(timescale);
                            }).toByteArray());
                            st.bytes(box("stsc", b -> {
                                b.u32(0);
                                b.u32(1);
                                b.u32(1);
                                b.u32(frames.size());
                                b.u32(1);
                            }).toByteArray());
                            st.bytes(box("stsz", b -> {
                                b.u32(0);
                                b.u32(0);
                                b.u32(frames.size());
                                for (byte[] f : frames) {
                                    b.u32(f.length + 4);
                                }
                            }).toByteArray());
                            st.bytes(box("stco", b -> {
                                b.u32(0);
                                b.u32(1);
                                b.u32(offset);
                            }).toByteArray());
                        }).toByteArray());
                    }).toByteArray());
                }).toByteArray());
            }).toByteArray());
        });
        int dataStart = ftyp.size() + moov.apply(0).size() + 8;
        Out mdat = new Out();
        for (byte[] f : frames) {
            mdat.u32(f.length);
            mdat.bytes(f);
        }
        Out file = new Out();
        file.bytes(ftyp.toByteArray());
        file.bytes(moov.apply(dataStart).toByteArray());
        file.u32(mdat.size() + 8);
        file.ascii("mdat");
        file.bytes(mdat.toByteArray());
        return file.toByteArray();
    }

    private static void matrix(Out b) {
        for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            b.u32(v);
        }
    }

    private static Out box(String type, Consumer<Out> body) {
        Out content = new Out();
        body.accept(content);
        Out b = new Out();
        b.u32(content.size() + 8);
        b.ascii(type);
        b.bytes(content.toByteArray());
        return b;
    }

    /** Big- and little-endian writer. */
    private static final class Out extends ByteArrayOutputStream {
        void u8(int v) {
            write(v & 0xFF);
        }

        void u16(int v) {
            u8(v >> 8);
            u8(v);
        }

        void u32(int v) {
            u16(v >>> 16);
            u16(v);
        }

        void le16(int v) {
            u8(v);
            u8(v >> 8);
        }

        void le32(int v) {
            le16(v);
            le16(v >>> 16);
        }

        void ascii(String s) {
            bytes(s.getBytes(StandardCharsets.US_ASCII));
        }

        void bytes(byte[] b) {
            write(b, 0, b.length);
        }
    }

    /** An RBSP bit writer with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1) - 1;
            u(0, len);
            u(v + 1, len + 1);
        }

        void se(int v) {
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        void align() {
            while (count != 0) {
                u(0, 1);
            }
        }

        void trailing() {
            u(1, 1);
            align();
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
