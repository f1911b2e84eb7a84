precision mediump float;
// effects.ThresholdFilter (comics ink): luminance edge = |lum - mean of 4 neighbours|;
// ink = clamp((edge - u_Threshold) * u_Intensity), colour darkened by ink.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Intensity;
uniform float u_Threshold;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
// No size uniform is set, so the neighbour step is a nominal 1/1024 of the texture.
const float STEP = 1.0 / 1024.0;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float n = dot(texture2D(inputImageTexture, textureCoordinate + vec2(STEP, 0.0)).rgb, W)
            + dot(texture2D(inputImageTexture, textureCoordinate - vec2(STEP, 0.0)).rgb, W)
            + dot(texture2D(inputImageTexture, textureCoordinate + vec2(0.0, STEP)).rgb, W)
            + dot(texture2D(inputImageTexture, textureCoordinate - vec2(0.0, STEP)).rgb, W);
    float edge = abs(dot(c.rgb, W) - 0.25 * n);
    float ink = clamp((edge - u_Threshold) * u_Intensity, 0.0, 1.0);
    gl_FragColor = vec4(c.rgb * (1.0 - ink), c.a);
}
