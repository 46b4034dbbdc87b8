package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * A plain stand-in for the image host behind the pictures that the plugin's VIP tips show (the
 * QR code and activity image URLs come from /app/vip): api.platform.example/image draws a PNG
 * square of the size and colour that the request names (size, color=RRGGBB).
 */
public class PluginEndpoints {

    public static void register() {
        StandInServer.on("api.platform.example/image", r -> {
            int size = Math.max(1, Math.min(512, Integer.parseInt(r.param("size", "64"))));
            Color color = new Color(Integer.parseInt(r.param("color", "000000"), 16));
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
    }
}
