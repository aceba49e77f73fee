/*
 * Converts a HashConfig's salt, iteration count and hash to and from one colon-separated string,
 * "salt:iterations:hash", with salt and hash encoded by ByteCodec.
 */
package app.crypto;

public class HashSerializer {
    // Returns true when the input could not be parsed
    public boolean parseInto(HashConfig spec, String score) {
        boolean fail;
        if (spec == null || score == null) {
            fail = true;
        } else {
            // String.split drops trailing empty strings, so "abc:1000:" splits into two parts and
            // is reported as a failure.
            String[] split = score.split(":");
            if (split.length != 3) {
                fail = true;
            } else {
                String saltBase64 = split[0];
                String iterStr = split[1];
                String hashBase64 = split[2];

                byte[] salt = ByteCodec.decode(saltBase64);
                // A non-numeric count such as "abc:x:def" throws NumberFormatException here
                // instead of returning true.
                int iter = Integer.parseInt(iterStr);
                byte[] hash = ByteCodec.decode(hashBase64);

                // The spec is changed only after all three fields have decoded, so a throw above
                // leaves it as it was.
                spec.setSalt(salt);
                spec.setIterations(iter);
                spec.setHash(hash);
                fail = false;
            }
        }
        return fail;
    }

    public String serialize(HashConfig spec) {
        StringBuilder s = new StringBuilder();

        // Writes the same three-field order that parseInto reads, so its output parses back into
        // equal salt, count and hash.
        String saltBase64 = ByteCodec.encode(spec.getSalt());
        String iterStr = String.valueOf(spec.getIterations());
        String hashBase64 = ByteCodec.encode(spec.getHash());
        s.append(saltBase64).append(":").append(iterStr).append(":").append(hashBase64);
        return s.toString();
    }
}
